// Stand-in for a physical lock (the real one is reached over BLE and can't be had here). It
// answers the lock protocol's frames as the lock would: its public state, commands sealed in a
// crypt container under the key it was given (nonce, time window and MAC checked), and clock
// setting from the server.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypt.symmetric.AttributeListCodec;
import app.crypt.symmetric.PrimitiveReader;
import app.crypt.symmetric.PrimitiveWriter;
import app.crypt.symmetric.ResponseDecoder;
import app.crypt.symmetric.SymmetricContainer;
import app.crypt.symmetric.SymmetricContainerCodec;
import app.protocol.FrameList;
import app.protocol.MessageType;
import app.protocol.TypedPayload;
import net.dalsalix.mc.model.SymmetricKey;

public class StandInLock {
    /** The server's "set your clock" frame: a ControlEvent attribute holding u48 ms since 2000. */
    public static final MessageType SET_CLOCK = MessageType.ControlEvent;
    private static final long EPOCH_2000 = 946684800000L;

    public final byte[] physicalId;
    public final int version;
    private final SymmetricKey key;
    private final SecureRandom random = new SecureRandom();
    private byte[] nonce = new byte[8];
    /** Lock clock minus real time, in ms. */
    public long drift;
    /** The key opens only while the lock clock is in [allowedFrom, allowedUntil) (ms since 1970). */
    public long allowedFrom = Long.MIN_VALUE;
    public long allowedUntil = Long.MAX_VALUE;
    /** Volts ×100 reported in the public state. */
    public int batteryCentivolts = 300;
    public int opened;
    /** When set, a sealed record for the server that the lock hands out after each opening. */
    public byte[] passThroughRecord;
    public final List<String> log = new ArrayList<>();

    public StandInLock(byte[] physicalId, int version, SymmetricKey key) {
        this.physicalId = physicalId;
        this.version = version;
        this.key = key;
        random.nextBytes(nonce);
    }

    public byte[] getNonce() {
        return nonce;
    }

    /** The nonce changes, as after the lock's session timeout. */
    public void expireNonce() {
        nonce = new byte[8];
        random.nextBytes(nonce);
    }

    public long clock() {
        return System.currentTimeMillis() + drift;
    }

    /** Public state in HeaderCodec's format: with measurements and a sequence byte. */
    public byte[] publicState() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrimitiveWriter w = new PrimitiveWriter(out);
        w.writeRawByte((byte) 0x03);
        w.writeSizedBytes(physicalId);
        w.writeRawBytes(numbers.NumberCodec.encodeUnsignedShort(version));
        w.writeLong48(clock() - EPOCH_2000);
        w.writeRawBytes(new byte[] {0, 0, 0, 0});
        w.writeList(Arrays.asList(batteryCentivolts), (value, writer) -> {
            writer.writeRawByte((byte) 0);
            writer.writeRawBytes(numbers.NumberCodec.encodeUnsignedShort(value));
        });
        w.writeRawByte((byte) 2);
        return out.toByteArray();
    }

    private static byte[] attribute(MessageType type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AttributeListCodec.writeAttribute(new PrimitiveWriter(out), new TypedPayload(type, payload));
        return out.toByteArray();
    }

    private byte[] response(int kind, int valueType, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrimitiveWriter w = new PrimitiveWriter(out);
        w.writeRawByte((byte) kind);
        w.writeSizedBytes(value);
        w.writeRawByte((byte) valueType);
        return attribute(MessageType.Response, out.toByteArray());
    }

    private byte[] ok() {
        return response(1, ResponseDecoder.VALUE_PUBLIC_STATE, publicState());
    }

    /** Answers one exchange: an attribute list in, an attribute list out. */
    public byte[] handle(byte[] request) {
        FrameList frames = new AttributeListCodec().read(new ByteArrayInputStream(request));
        List<byte[]> replies = new ArrayList<>();
        for (TypedPayload frame : frames.getFrames())
            answer(frame, replies);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrimitiveWriter w = new PrimitiveWriter(out);
        w.writeEncodedByte((byte) replies.size());
        for (byte[] reply : replies)
            w.writeBytes(reply);
        return out.toByteArray();
    }

    private void answer(TypedPayload frame, List<byte[]> replies) {
        if (frame.getType() == SET_CLOCK) {
            long serverTime = new PrimitiveReader(new ByteArrayInputStream(frame.getPayload())).readLong48() + EPOCH_2000;
            drift = serverTime - System.currentTimeMillis();
            log.add("clock set");
            replies.add(ok());
            return;
        }
        if (frame.getType() == MessageType.Command) {
            log.add("public state");
            replies.add(ok());
            return;
        }
        if (frame.getType() != MessageType.CryptContainer) {
            replies.add(response(2, ResponseDecoder.VALUE_NONE, null));
            return;
        }
        SymmetricContainer container;
        try {
            container = new SymmetricContainerCodec(ref -> Arrays.equals(ref, key.getKeyRef()) ? key : null, version)
                    .read(new ByteArrayInputStream(frame.getPayload()));
        } catch (Exception e) {
            log.add("refused: " + e);
            replies.add(response(3, ResponseDecoder.VALUE_NONE, null));
            return;
        }
        if (container == null) {
            log.add("unknown key");
            replies.add(response(7, ResponseDecoder.VALUE_NONE, null));
            return;
        }
        PrimitiveReader body = new PrimitiveReader(new ByteArrayInputStream(container.getPayload()));
        if (!Arrays.equals(body.readSizedBytes(), nonce)) {
            log.add("nonce expired");
            expireNonce();
            replies.add(response(9, ResponseDecoder.VALUE_NONE, null));
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            new PrimitiveWriter(blob).writeSizedBytes(nonce);
            replies.add(attribute(MessageType.SessionNonce, blob.toByteArray()));
            return;
        }
        if (clock() < allowedFrom || clock() >= allowedUntil) {
            log.add("outside time window");
            replies.add(response(5, ResponseDecoder.VALUE_NONE, null));
            return;
        }
        opened++;
        log.add("opened");
        replies.add(ok());
        if (passThroughRecord != null)
            replies.add(attribute(MessageType.CryptContainer, passThroughRecord));
    }
}
