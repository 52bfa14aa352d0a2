/*
 * Decodes a lock's Response attribute into a KeyedFrame holding the kind, the raw value bytes and
 * the value parsed from them. The value bytes come before the type, so they are read whole first
 * and then parsed by a second reader chosen by the type.
 */
package app.crypt.symmetric;

import app.protocol.FlagResponse;
import app.protocol.KeyedFrame;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.dalsalix.mc.tlcp.ProtocolException;

/**
 * A lock's Response attribute: u8 kind, sized value bytes, then u8 value type and the value read
 * from those bytes: 0 none, 1 public state (HeaderCodec), 2 flag block (u8 enabled, sized data).
 */
public class ResponseDecoder extends Codec<KeyedFrame> {
    public static final int VALUE_NONE = 0;
    public static final int VALUE_PUBLIC_STATE = 1;
    public static final int VALUE_FLAG_BLOCK = 2;

    @Override
    protected KeyedFrame parse(PrimitiveReader reader, int commandVersion) throws IOException, ProtocolException {
        int kind = reader.readUnsignedByte();
        byte[] data = reader.readSizedBytes();
        int valueType = reader.readUnsignedByte();
        Object value;
        switch (valueType) {
            case VALUE_NONE:
                value = null;
                break;
            case VALUE_PUBLIC_STATE:
                // HeaderCodec reads the same bytes that also go into the frame raw.
                value = new HeaderCodec().read(new ByteArrayInputStream(data));
                break;
            case VALUE_FLAG_BLOCK: {
                PrimitiveReader block = new PrimitiveReader(new ByteArrayInputStream(data));
                // Any nonzero first byte means enabled, and the rest of the block is one sized
                // byte array.
                value = new FlagResponse.FlagBlock(block.readUnsignedByte() != 0, block.readSizedBytes());
                break;
            }
            default:
                // Any other type aborts the whole attribute instead of yielding a frame.
                throw new ProtocolException(28, "Unknown response value type " + valueType);
        }
        return new KeyedFrame(kind, data, value);
    }
}
