/*
 * Tries several codecs in turn on one marked stream, rewinding before each attempt and returning
 * the first non-null result, or null when none matches.
 */
package app.crypt.symmetric;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import net.dalsalix.mc.tlcp.ProtocolException;

public class AlternativeCodec<T> extends Codec<T> {
    private final Codec[] codecs;

    public AlternativeCodec(Codec... codecs) {
        this.codecs = codecs;
    }

    @Override
    @SneakyThrows
    public T read(InputStream stream) {
        // A stream that cannot go back to this mark makes the reset below fail, which becomes
        // ProtocolException(0).
        stream.mark(10000);

        for(Codec codec:this.codecs) {
            try {
                stream.reset();
            } catch(IOException e) {
                throw new ProtocolException(0);
            }

            // Only a null result moves on to the next codec; an exception from any codec ends the
            // whole read.
            Object parsed = codec.read(stream);
            if(parsed != null)
                return (T) parsed;
        }

        return null;
    }
}
