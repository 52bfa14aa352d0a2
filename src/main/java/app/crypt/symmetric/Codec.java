/*
 * Base for codecs of one protocol value. read and write wrap the stream in a PrimitiveReader or
 * PrimitiveWriter and call parse or serialize with command version 0. Subclasses override the
 * direction they support, and the other direction keeps the default that throws
 * UnsupportedOperationException.
 */
package app.crypt.symmetric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

import net.dalsalix.mc.tlcp.ProtocolException;

/** Reads and writes one kind of protocol value over PrimitiveReader/PrimitiveWriter. */
public abstract class Codec<T> {
    /**
     * SneakyThrows lets parse's checked exceptions leave read undeclared.
     */
    @SneakyThrows
    public T read(InputStream stream) {
        return parse(new PrimitiveReader(stream), 0);
    }

    public void write(OutputStream stream, T value) throws ProtocolException {
        serialize(new PrimitiveWriter(stream), value, 0);
    }

    protected T parse(PrimitiveReader reader, int commandVersion) throws IOException, ProtocolException {
        throw new UnsupportedOperationException();
    }

    protected void serialize(PrimitiveWriter writer, T value, int commandVersion) {
        throw new UnsupportedOperationException();
    }
}
