// Stand-in for the BLE lock connection (the BLE stack can't be had here): carries protocol frames
// to a StandInLock as bytes and parses its replies with the SDK's MessageReader.
package standin;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;
import app.async.Tasks;
import app.crypt.symmetric.AttributeListCodec;
import app.crypt.symmetric.HeaderCodec;
import app.protocol.DataFrame;
import app.protocol.FrameList;
import app.protocol.ProtocolMessage;
import app.protocol.TypedPayload;
import app.protocol.message.ConnectionState;
import app.protocol.message.MessageReader;
import clock.ClockProvider;
import connection.LockConnection;
import transceiver.DataTransceiver;

public class StandInLockConnection implements LockConnection {
    private final StandInLock lock;
    private final ConnectionState state = new ConnectionState();
    public boolean closed;

    public StandInLockConnection(StandInLock lock, ClockProvider clock) {
        this.lock = lock;
        state.setPayload(new HeaderCodec().read(new ByteArrayInputStream(lock.publicState())));
        state.setClockTime(clock.current());
        state.setContent(new DataFrame(lock.getNonce()));
    }

    @Override
    public ConnectionState getConnectionState() {
        return state;
    }

    @Override
    public int getMaxPayloadSize() {
        return 512;
    }

    @Override
    public String getLockId() {
        return Base64.encodeToString(lock.physicalId, Base64.NO_WRAP);
    }

    @Override
    public Promise<Void> connect(CancellationToken ct) {
        closed = false;
        return Tasks.completed();
    }

    @Override
    public Promise<List<ProtocolMessage>> send(List<TypedPayload> payloads, byte[] prefix, CancellationToken ct) {
        return Tasks.supply(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new AttributeListCodec().write(out, new FrameList(payloads));
            List<ProtocolMessage> messages = new MessageReader(null, lock.version).parseMessages(lock.handle(out.toByteArray()));
            for (ProtocolMessage message : messages) {
                // A new session nonce from the lock is used by the next command.
                if (message instanceof DataFrame)
                    state.setContent((DataFrame) message);
            }
            return messages;
        });
    }

    @Override
    public Promise<Void> closeAsync() {
        closed = true;
        return Tasks.completed();
    }

    /** A raw link to the same lock, for the server's relay. */
    public static DataTransceiver transceiver(StandInLock lock) {
        return new DataTransceiver() {
            private byte[] reply;

            @Override
            public Promise<Void> connectAsync(CancellationToken ct) {
                return Tasks.completed();
            }

            @Override
            public Promise<Void> sendAsync(byte[] data, CancellationToken ct) {
                return Tasks.supply(() -> {
                    reply = lock.handle(data);
                    return null;
                });
            }

            @Override
            public Promise<byte[]> receiveAsync(CancellationToken ct) {
                return Tasks.fromResult(reply);
            }

            @Override
            public Promise<Void> disconnectAsync() {
                return Tasks.completed();
            }
        };
    }
}
