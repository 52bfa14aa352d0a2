/*
 * Converts lock data between byte and structured forms. A whole blob goes through an
 * AttributeListCodec, separate frames are read as one attribute each, and the hex helpers map text
 * to bytes and back.
 */
package app.crypt.symmetric;

import app.protocol.FrameList;
import app.protocol.TypedPayload;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** Splits lock data into attributes, and hex text to and from bytes. */
public class MessageParser {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static FrameList parse(byte[] blob, AttributeListCodec codec) {
        return codec.read(new ByteArrayInputStream(blob));
    }

    /** Each byte[] holds one attribute. */
    public static FrameList parseFrames(List<byte[]> frames) {
        List<TypedPayload> payloads = new ArrayList<>();
        // A fresh reader per frame keeps each attribute within its own array.
        for (byte[] frame : frames)
            payloads.add(AttributeListCodec.readAttribute(new PrimitiveReader(new ByteArrayInputStream(frame))));
        return new FrameList(payloads);
    }

    public static byte[] hexToBytes(String hex) {
        // Two characters make one byte, e.g. "0aff" gives {0x0a, (byte) 0xff}. An odd trailing
        // character is dropped by the division, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // The mask after the shift removes sign extension, so (byte) 0xf3 gives "f3" rather than a
        // negative index.
        for (byte b : bytes)
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        return sb.toString();
    }
}
