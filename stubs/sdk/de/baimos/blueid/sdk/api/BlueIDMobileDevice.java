// Stand-in for the BlueID mobile SDK's device entry point (outside code that can't be had here).
// Only the members the app's wrapper calls. It keeps the secured objects (the locks this phone
// holds keys for) in memory: tests hand them in through StandInTrustCenter, synchronize() fetches
// them, and executeCommand() asks the lock as the real SDK would over Bluetooth.
package de.baimos.blueid.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BlueIDMobileDevice {
    private String deviceId;
    private String trustCenter;
    private final List<SecuredObject> securedObjects = new ArrayList<>();

    public BlueIDMobileDevice(Context context) {
    }

    public synchronized boolean isInitialized() {
        return deviceId != null;
    }

    public Initialization initialize() {
        return new Initialization();
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    /** Fetches the secured objects the trust center holds for this device. */
    public synchronized void synchronize() throws Exception {
        if (deviceId == null) throw new IllegalStateException("not initialized");
        securedObjects.clear();
        securedObjects.addAll(StandInTrustCenter.securedObjectsFor(trustCenter, deviceId));
    }

    public synchronized List<SecuredObject> getSecuredObjects() {
        return new ArrayList<>(securedObjects);
    }

    public synchronized SecuredObject getSecuredObjectById(String id) {
        for (SecuredObject object : securedObjects) {
            if (object.getId().equals(id)) return object;
        }
        return null;
    }

    public synchronized void destroy() {
        deviceId = null;
        securedObjects.clear();
    }

    public CommandExecutionResponse executeCommand(SecuredObject securedObject, Channel channel, Command command) throws Exception {
        return securedObject.lock().execute(command.getId());
    }

    public final class Initialization {
        private String apiKey;
        private String host;

        public Initialization withApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Initialization onTrustCenter(String host) {
            this.host = host;
            return this;
        }

        public String now() throws Exception {
            if (apiKey == null || host == null) throw new IllegalArgumentException("api key and trust center needed");
            synchronized (BlueIDMobileDevice.this) {
                deviceId = UUID.randomUUID().toString();
                trustCenter = host;
                return deviceId;
            }
        }
    }
}
