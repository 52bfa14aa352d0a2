/*
 * Writes the primitives PrimitiveReader reads back onto a DataOutputStream: raw bytes,
 * unsigned-short-prefixed blocks, counted lists and the variable-length form built by
 * writeEncoded. Arrays given to the encoded form are little-endian, so bitLength and trimmedLength
 * look for the highest set bit from the array's end.
 */
package app.crypt.symmetric;

import app.protocol.ProtocolTimestamp;

import numbers.NumberCodec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import lombok.SneakyThrows;

import functional.ElementWriter;

public class PrimitiveWriter {
    private final DataOutputStream output;

    public PrimitiveWriter(OutputStream stream) {
        output = new DataOutputStream(stream);
    }

    /**
     * Returns the 1-based position of the highest set bit, for example 3 for 5, and 0 for a zero
     * byte.
     */
    private static int highestBit(byte value) {
        int bit = 8;
        while(bit > 0) {
            if((value & (1 << (bit - 1))) != 0)
                break;
            bit--;
        }

        return bit;
    }

    private static int bitLength(byte[] data) {
        int byteSize = trimmedLength(data);
        if(byteSize == 0)
            return 0;
        int topByteSize = highestBit(data[byteSize - 1]);
        return (byteSize - 1) * 8 + topByteSize;
    }

    /**
     * Drops trailing zero bytes, which are the high-order end of a little-endian value.
     */
    private static int trimmedLength(byte[] data) {
        int i = data.length;
        while(i > 0 && data[i - 1] == 0)
            i--;

        return i;
    }

    public void writeEncodedByte(byte b) {
        writeEncoded(new byte[] { b });
    }

    public void writeUnsignedShort(int i) {
        writeRawBytes(NumberCodec.encodeUnsignedShort(i));
    }

    @SneakyThrows
    public <T> void writeList(List<T> value, ElementWriter<T, PrimitiveWriter, ? extends IOException> itemWriter) {
        // A null list is written like an empty one, as count 0.
        if(value == null) {
            writeEncodedByte((byte) 0);
        } else {
            writeEncodedByte((byte) value.size());
            for(T entry:value)
                itemWriter.invoke(entry, this);
        }
    }

    public void writeSizedBytes(byte[] value) {
        // A null array is written as length 0 with no body, so it reads back as an empty array.
        if(value == null) {
            writeUnsignedShort(0);
        } else {
            writeUnsignedShort(value.length);
            writeBytes(value);
        }
    }

    public void writeRawByte(byte b) {
        this.writeRawBytes(new byte[] { b });
    }

    public void writeLong48(long value) {
        writeRawBytes(NumberCodec.encodeLong48(value));
    }

    public void writeTimestamp(ProtocolTimestamp ts) {
        this.writeLong48(ts.getOffsetMillis());
    }

    @SneakyThrows
    public void writeBytes(byte[] value) {
        output.write(value);
    }

    @SneakyThrows
    public void writeEncoded(byte[] value) {
        int bitLength = bitLength(value);
        if(bitLength == 0) {
            // A value without set bits is written as a single zero byte.
            output.write(0);
            return;
        }

        // ones is the encoded size in bytes, one per seven value bits. For 0x80, bitLength is 8
        // and ones is 2, so the prefix byte 0x80 is followed by the body byte 0x80. For 5, ones is
        // 1 and the value sits in the single prefix byte 0x05.
        int ones = (bitLength + 6) / 7;
        int bytes = ones - 1;

        int fullBytes = bytes / 8;
        for(int i = 0; i < fullBytes; i++)
            output.write(0xFF);

        int firstCount = bytes % 8;
        byte firstByte = (byte) (((1 << firstCount) - 1) << (8 - firstCount));

        int topSize = ones - fullBytes - 1;

        if(value.length > topSize)
            firstByte |= value[topSize];
        output.write(firstByte);

        for(int i = 0; i < topSize; i++)
            output.write(value[topSize - 1 - i]);
    }

    @SneakyThrows
    public void writeRawBytes(byte[] value) {
        output.write(value);
    }
}
