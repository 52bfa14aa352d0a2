/*
 * Converts between little-endian byte arrays and unsigned numbers 2, 4 or 6 bytes wide through one
 * shared decode and one shared encode.
 */
package numbers;

/**
 * Little-endian fixed-width numbers of the lock protocol. encodeUnsignedShort writes the u16 that
 * PrimitiveReader.readUnsignedShort reads (sizes), encodeLong48 the u48 of readLong48 (timestamps).
 */
public class NumberCodec {
    /**
     * Reads from the last byte down, so bytes[0] is least significant, e.g. {0x34, 0x12} gives
     * 0x1234; needs at least width bytes and ignores any beyond.
     */
    private static long decode(byte[] bytes, int width) {
        long value = 0;
        for (int i = width - 1; i >= 0; i--)
            value = (value << 8) | (bytes[i] & 0xFF);
        return value;
    }

    /**
     * Keeps only the low width bytes of value; higher bits are dropped.
     */
    private static byte[] encode(long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = 0; i < width; i++)
            bytes[i] = (byte) (value >>> (8 * i));
        return bytes;
    }

    public static int decodeUnsignedShort(byte[] bytes) {
        return (int) decode(bytes, 2);
    }

    public static long decodeUnsignedInt(byte[] bytes) {
        return decode(bytes, 4);
    }

    public static long decodeLong48(byte[] bytes) {
        return decode(bytes, 6);
    }

    public static byte[] encodeUnsignedShort(int value) {
        return encode(value, 2);
    }

    public static byte[] encodeLong48(long value) {
        return encode(value, 6);
    }
}
