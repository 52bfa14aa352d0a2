/*
 * Checks the lock's wire encodings by round trip. A symmetric container is sealed and read back
 * under a key found by its reference, and a tampered MAC is refused. A reply frame list, built
 * from the pieces a lock sends, is parsed by MessageReader into typed messages, with the sealed
 * part opened only when the key is known. writeContainer and readContainer share one key lookup
 * that returns KEY only for a reference equal to KEY_REF and null for any other. The last test
 * checks that tag and count bytes at or above 128 come back as unsigned values.
 */
package app.crypt.symmetric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.protocol.DataFrame;
import app.protocol.FrameList;
import app.protocol.KeyedFrame;
import app.protocol.MeasurementRecord;
import app.protocol.MessageType;
import app.protocol.ProtocolMessage;
import app.protocol.TypedFrame;
import app.protocol.TypedPayload;
import app.protocol.message.MessageReader;
import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.mc.model.SymmetricKey;
import net.dalsalix.mc.tlcp.ProtocolException;
import standin.StandInLock;

public class LockCodecTest {
    /** Key references have the lock's layout: two (u16 length, bytes, 4 bytes) blocks, (u16 length, bytes), 4 bytes. */
    static final byte[] KEY_REF = {2, 0, 'k', '1', 1, 2, 3, 4, 1, 0, 'x', 5, 6, 7, 8, 0, 0, 9, 9, 9, 9};
    /**
     * KEY is the only key any lookup in this file resolves, and a lookup finds it only when the
     * reference matches KEY_REF byte for byte.
     */
    static final SymmetricKey KEY = new SymmetricKey(KEY_REF, new byte[16], CipherAlgorithm.Aes, "HmacSHA256");

    private static byte[] writeContainer(byte[] payload) throws ProtocolException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The container is written with both the signed and encrypted flags set and null as its
        // last argument, so a read with the same lookup must return the payload, the reference and
        // both flags unchanged.
        new SymmetricContainerCodec(ref -> Arrays.equals(ref, KEY_REF) ? KEY : null, 6)
                .write(out, new SymmetricContainer(true, true, KEY_REF, payload, null));
        return out.toByteArray();
    }

    private static SymmetricContainer readContainer(byte[] data) {
        return new SymmetricContainerCodec(ref -> Arrays.equals(ref, KEY_REF) ? KEY : null, 6)
                .read(new ByteArrayInputStream(data));
    }

    @Test
    public void containerWrittenIsReadBackAndWrongMacRefused() throws Exception {
        byte[] sealed = writeContainer("open sesame".getBytes());
        SymmetricContainer read = readContainer(sealed);
        assertArrayEquals("open sesame".getBytes(), read.getPayload());
        assertArrayEquals(KEY_REF, read.getKeyRef());
        assertTrue(read.isSigned() && read.isEncrypted());

        // Flipping the low bit of the last sealed byte must make the read throw a
        // ProtocolException with code 2.
        sealed[sealed.length - 1] ^= 1;
        try {
            readContainer(sealed);
            fail();
        } catch (Exception e) {
            // The cast also checks the exception type: any other exception becomes a
            // ClassCastException here and fails the test.
            assertEquals(2, ((ProtocolException) e).getCode());
        }
        // A container under a key this reader lacks is not its to read.
        assertNull(new SymmetricContainerCodec(ref -> null, 6).read(new ByteArrayInputStream(writeContainer(new byte[1]))));
    }

    @Test
    public void lockReplyAndPublicStateAreParsed() throws Exception {
        // The lock has physical id {1, 2, 3} and version 20, and it seals with KEY.
        StandInLock lock = new StandInLock(new byte[] {1, 2, 3}, 20, KEY);
        lock.batteryCentivolts = 250;
        MeasurementRecord state = new HeaderCodec().read(new ByteArrayInputStream(lock.publicState()));
        assertArrayEquals(new byte[] {1, 2, 3}, state.getData());
        assertEquals(20, state.getVersion());
        assertEquals(2, state.getSequence());
        // The 250 centivolts set on the lock read back as 2.5, that is 250 / 100.
        assertEquals(2.5, state.getMeasurements().get(0).getValue(), 1e-9);
        // The state's timestamp must lie within 5 seconds of now, so publicState carries the
        // current time.
        assertTrue(Math.abs(state.getTimestamp().toDate().getTime() - System.currentTimeMillis()) < 5000);

        // A reply: a public state, a Response with a flag block, a session nonce, and a Response sealed
        // in a crypt container.
        ByteArrayOutputStream flagBlock = new ByteArrayOutputStream();
        // The flag block is one raw byte followed by the length-prefixed array {9}, and the parsed
        // FlagBlock must expose that array as its data.
        PrimitiveWriter fw = new PrimitiveWriter(flagBlock);
        fw.writeRawByte((byte) 1);
        fw.writeSizedBytes(new byte[] {9});
        List<TypedPayload> frames = new ArrayList<>();
        frames.add(new TypedPayload(MessageType.PublicState, lock.publicState()));
        frames.add(new TypedPayload(MessageType.Response, response(5, ResponseDecoder.VALUE_FLAG_BLOCK, flagBlock.toByteArray())));
        ByteArrayOutputStream nonce = new ByteArrayOutputStream();
        new PrimitiveWriter(nonce).writeSizedBytes(new byte[] {7, 7});
        frames.add(new TypedPayload(MessageType.SessionNonce, nonce.toByteArray()));
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        // The inner Response is written as a single attribute and then sealed, so the fourth
        // message can only come out as a KeyedFrame if the reader decrypts the container.
        AttributeListCodec.writeAttribute(new PrimitiveWriter(inner), new TypedPayload(MessageType.Response, response(1, ResponseDecoder.VALUE_NONE, null)));
        frames.add(new TypedPayload(MessageType.CryptContainer, writeContainer(inner.toByteArray())));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        new AttributeListCodec().write(reply, new FrameList(frames));

        // The reader gets the same key lookup and 20, the lock's version, and must return one
        // message per frame: 4 here.
        List<ProtocolMessage> messages = new MessageReader(ref -> Arrays.equals(ref, KEY_REF) ? KEY : null, 20).parseMessages(reply.toByteArray());
        assertEquals(4, messages.size());
        assertArrayEquals(new byte[] {1, 2, 3}, ((MeasurementRecord) messages.get(0)).getData());
        KeyedFrame refused = (KeyedFrame) messages.get(1);
        assertEquals(5, refused.getKind());
        assertArrayEquals(new byte[] {9}, ((app.protocol.FlagResponse.FlagBlock) refused.getValue()).getData());
        assertArrayEquals(new byte[] {7, 7}, ((DataFrame) messages.get(2)).getData());
        // Kind 1 shows the container was opened and its inner Response took its place in the list.
        assertEquals(1, ((KeyedFrame) messages.get(3)).getKind());

        // Without the key the container is passed on raw.
        List<ProtocolMessage> raw = new MessageReader(null, 20).parseMessages(reply.toByteArray());
        // With a null lookup the fourth entry stays a TypedFrame of type CryptContainer.
        assertEquals(MessageType.CryptContainer, ((TypedFrame) raw.get(3)).getType());
    }

    /**
     * A response is laid out as a kind byte, then the length-prefixed value, then a value-type
     * byte.
     */
    private static byte[] response(int kind, int valueType, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrimitiveWriter w = new PrimitiveWriter(out);
        w.writeRawByte((byte) kind);
        w.writeSizedBytes(value);
        w.writeRawByte((byte) valueType);
        return out.toByteArray();
    }

    @Test
    public void bytesFrom128UpReadUnsigned() throws Exception {
        // Tags and list counts of 128 and more are read as written, not as negative numbers.
        List<TypedPayload> many = new ArrayList<>();
        // 130 frames push the list count past 127, and both tag 200 and the payload bytes from 128
        // up have the high bit set.
        for (int i = 0; i < 130; i++)
            many.add(new TypedPayload(MessageType.Command, 200, new byte[] {(byte) i}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new AttributeListCodec().write(out, new FrameList(many));
        List<TypedPayload> read = new AttributeListCodec().read(new ByteArrayInputStream(out.toByteArray())).getFrames();
        assertEquals(130, read.size());
        assertEquals(Integer.valueOf(200), read.get(129).getTag());
        // Frame 129 carries (byte) 129, which is -127 as a signed Java byte, so the comparison
        // uses the same cast.
        assertArrayEquals(new byte[] {(byte) 129}, read.get(129).getPayload());
    }
}
