/*
 * Declares an asynchronous websocket that carries text. connectAsync, transmitAsync and
 * receiveAsync each take a cancellation token, while closeAsync takes none and yields the code and
 * reason the connection ended with, held in CloseInfo.
 */
package net.dalsalix.mc.relay;

import app.async.CancellationToken;
import app.async.Promise;

public interface AsyncWebSocketConnection {
    /**
     * Resolves with null once the peer disconnects.
     */
    Promise<String> receiveAsync(CancellationToken cancellationToken);
    Promise<Void> connectAsync(CancellationToken cancellationToken);
    /**
     * Resolves with how the connection ended, which may be the -1 code with no reason described on
     * CloseInfo.
     */
    Promise<AsyncWebSocketConnection.CloseInfo> closeAsync();
    Promise<Void> transmitAsync(String payload, CancellationToken cancellationToken);

    /**
     * From NeoWebSocketFactory connections, code -1 with a null reason means no server close frame
     * arrived.
     */
    class CloseInfo {
        private final int code;
        private final String reason;

        public CloseInfo(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int getCode() {
            return this.code;
        }

        public String getReason() {
            return this.reason;
        }
    }
}
