/*
 * Declares a callback-based websocket (send, connect, disconnect) and its listener for connect,
 * message, error and disconnect events.
 */
package net.dalsalix.mc.relay;

import net.dalsalix.mc.model.ValidityError;

public interface WebSocketConnection {
    void send(String message);
    void connect();
    void disconnect();

    interface WebSocketListener {
        void onDisconnect(int closeCode, String reason);

        void onConnect();

        void onError(ValidityError validityError);

        void onMessage(String message);
    }
}
