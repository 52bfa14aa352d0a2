/*
 * Callback that receives notification frames for a single mobile id.
 */
package app.lock;

import app.protocol.TypedFrame;

import java.util.List;

public interface NotificationCallback {
    void onNotifications(String mobileId, List<TypedFrame> list);
}
