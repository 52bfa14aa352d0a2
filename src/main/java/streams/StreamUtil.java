/*
 * Reads a stream to its end into one array and leaves it open.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static byte[] readAll(InputStream stream) throws IOException {
        return stream.readAllBytes();
    }
}
