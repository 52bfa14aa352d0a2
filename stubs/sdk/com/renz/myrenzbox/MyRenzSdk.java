// Stand-in for the post-box SDK's entry class (outside code that can't be had here). The app
// calls it under the short names e (init with API key), g (authenticated?), f (drop the portal
// authentication) and h (portal environment); connect, authenticate, openBox and the service
// binding are this stand-in's own, answering through Listener as the SDK's Bluetooth service
// does. The boxes it reaches are in-memory StandInBox objects keyed by Bluetooth address.
package com.renz.myrenzbox;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.renz.myrenzbox.ble.BLEStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pkadevice.PKADeviceStatus;
import pkarequest.PKARequestResponse;
import portal.PortalEnvironment;

public final class MyRenzSdk {
    public interface Listener {
        void onBleStatus(BLEStatus status);

        void onActiveDevice(String address, PKADeviceStatus status);

        void onAuthorization(PKARequestResponse response);

        void onCommunicationError(PKARequestResponse response);

        void onCustomData(PKARequestResponse response, byte[] data);

        void onItemPickedUp(PKARequestResponse response, int itemIndex, boolean firstState, boolean secondState);
    }

    /** A box in reach: opens for whoever authenticated with its credentials (a box without credentials for anyone). */
    public static final class StandInBox {
        final String username;
        final String password;
        public int openings;

        public StandInBox(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public static final Map<String, StandInBox> BOXES = new ConcurrentHashMap<>();

    private static String apiKey;
    private static boolean portalAuthenticated;
    private static Listener listener;
    private static StandInBox connected;
    private static boolean authorized;

    private MyRenzSdk() {
    }

    public static synchronized void e(Application application, String key) {
        apiKey = key;
    }

    public static synchronized boolean g() {
        return portalAuthenticated;
    }

    public static synchronized void f() {
        portalAuthenticated = false;
    }

    public static synchronized void h(PortalEnvironment environment, String appCode) {
        portalAuthenticated = apiKey != null;
    }

    public static synchronized void bindService(Context context, Listener serviceListener) {
        listener = serviceListener;
        listener.onBleStatus(apiKey == null ? BLEStatus.BLEStatusInactive : BLEStatus.BLEStatusActive);
    }

    public static synchronized void unbindService(Context context) {
        listener = null;
    }

    public static synchronized void connect(BluetoothDevice device) {
        StandInBox box = BOXES.get(device.getAddress());
        connected = box;
        authorized = box != null && box.username == null;
        if (listener != null) {
            listener.onActiveDevice(device.getAddress(), box == null ? PKADeviceStatus.PKADeviceStatusUnknown : PKADeviceStatus.PKADeviceStatusReady);
        }
    }

    public static synchronized void disconnect() {
        connected = null;
        authorized = false;
    }

    public static synchronized void authenticate(String username, String password) {
        if (listener == null) return;
        if (connected == null) {
            listener.onCommunicationError(PKARequestResponse.PKARequestResponseUnavailable);
            return;
        }
        authorized = username.equals(connected.username) && password.equals(connected.password);
        listener.onAuthorization(authorized ? PKARequestResponse.PKARequestResponseOK : PKARequestResponse.PKARequestResponseError);
    }

    public static synchronized void openBox() {
        if (listener == null) return;
        if (connected == null) {
            listener.onCommunicationError(PKARequestResponse.PKARequestResponseUnavailable);
        } else if (!authorized) {
            listener.onCommunicationError(PKARequestResponse.PKARequestResponseError);
        } else {
            connected.openings++;
            listener.onItemPickedUp(PKARequestResponse.PKARequestResponseOK, 0, true, false);
        }
    }
}
