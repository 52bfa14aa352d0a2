/*
 * Callback that receives notification frames for one logical and digital id.
 */
package app.lock;

import app.protocol.TypedFrame;

import java.util.List;

public interface NotificationBatchCallback {
    void onNotificationsForKey(String logicalId, String digitalId, List<TypedFrame> list);
}
