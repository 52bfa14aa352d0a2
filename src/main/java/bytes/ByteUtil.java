/*
 * Joins byte arrays in argument order into one new array; with no arguments the result is empty.
 */
package bytes;

import java.io.ByteArrayOutputStream;

public class ByteUtil {
    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
