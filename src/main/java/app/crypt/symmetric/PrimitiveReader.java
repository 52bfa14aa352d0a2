/*
 * Reads wire primitives over a DataInputStream: fixed-width numbers decoded by NumberCodec, byte
 * blocks with a one-byte or unsigned-short length prefix, counted lists, and a variable-length
 * form read by readEncoded. Each read consumes bytes in order, so callers must read fields in
 * exactly the order they were written. Stream failures, including end of stream, escape undeclared
 * through @SneakyThrows.
 */
package app.crypt.symmetric;

import app.protocol.ProtocolTimestamp;

import numbers.NumberCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import functional.Callback;

public class PrimitiveReader {
    private final DataInputStream input;

    public PrimitiveReader(InputStream stream) {
        input = new DataInputStream(stream);
    }

    public byte readByte() {
        return this.readEncoded(1)[0];
    }

    public <T> List<T> readList(final Class<T> cls, Callback<PrimitiveReader, T, ? extends IOException> nextEntryFn) throws IOException {
        // The count is an encoded value limited to one byte, so a list holds at most 255 entries.
        int count = this.readByte() & 0xFF;
        List<T> list = new ArrayList<T>(count);
        for(int entry = 0; entry < count; entry++)
            list.add(nextEntryFn.invoke(this));

        return list;
    }

    @SneakyThrows
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        // readFully waits for all count bytes and throws EOFException if the stream ends first.
        input.readFully(bytes);
        return bytes;
    }

    public byte[] readSizedBytes() {
        int size = readUnsignedShort();
        return readBytes(size);
    }

    // 0xFF bytes and the leading one bits of the next byte give the number of
    // following bytes; the remaining low bits of that byte hold the top byte.
    @SneakyThrows
    public byte[] readEncoded(int size) {
        int prefix = 0;
        do {
            byte b = input.readByte();
            if(b != -1) {
                int lowerBits = 1;
                while(lowerBits < 8 && (b & (1 << (8 - lowerBits))) != 0)
                    lowerBits++;

                // Example: a byte 0x80 after no 0xFF bytes has one leading one, so one body byte
                // follows and the zero low bits add nothing. A plain 0x05 has no body and yields 5
                // directly.
                int bodySize = prefix * 8 + lowerBits - prefix - 1;
                byte firstByte = (byte) (b & ((1 << 8 - lowerBits) - 1));
                int totalSize = bodySize + (firstByte == 0 ? 0 : 1);

                if(totalSize > size)
                    throw new IOException("Primitive doesn't fit in expected size (" + totalSize + "/" + size + ").");

                byte[] result = new byte[size];
                if(firstByte != 0)
                    result[totalSize - 1] = firstByte;

                // Body bytes arrive most significant first and are stored in reverse, so the
                // result is little-endian, zero-padded to size.
                for(int i = 0; i < bodySize; i++)
                    result[bodySize - i - 1] = input.readByte();

                return result;
            }
            prefix++;
        } while(true);
    }

    public byte[] readFixedBytes(int size) {
        return readBytes(size);
    }

    public ProtocolTimestamp readTimestamp() {
        return new ProtocolTimestamp(this.readLong48());
    }

    public byte[] readByteSizedBytes() {
        int size = readUnsignedByte();
        return readBytes(size);
    }

    public int readUnsignedByte() {
        return this.readFixedBytes(1)[0] & 0xFF;
    }

    public int readUnsignedShort() {
        return NumberCodec.decodeUnsignedShort(readFixedBytes(2));
    }

    public long readUnsignedInt() {
        return NumberCodec.decodeUnsignedInt(readFixedBytes(4));
    }

    public long readLong48() {
        return NumberCodec.decodeLong48(readFixedBytes(6));
    }
}
