/*
 * Reads the whole remaining stream as an undecoded payload and tags it with the MessageType fixed
 * at construction; a read failure becomes ProtocolException(0) carrying only the message.
 */
package app.crypt.symmetric;

import app.protocol.MessageType;
import app.protocol.TypedFrame;

import streams.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import net.dalsalix.mc.tlcp.ProtocolException;

public class RawDataCodec extends Codec<TypedFrame> {
    private final MessageType type;

    public RawDataCodec(MessageType type) {
        this.type = type;
    }

    @Override
    @SneakyThrows
    public TypedFrame read(InputStream stream) {
        byte[] data;
        try {
            data = StreamUtil.readAll(stream);
        } catch(IOException e) {
            throw new ProtocolException(0, e.getMessage());
        }

        return new TypedFrame(this.type, data);
    }
}
