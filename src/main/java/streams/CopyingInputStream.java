/*
 * Tees a stream: each byte that is actually read from in is also written to copy, in the same
 * order.
 */
package streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies every byte read from in to copy; closes copy too when closeCopy is set. */
public class CopyingInputStream extends FilterInputStream {
    private final OutputStream copy;
    private final boolean closeCopy;

    public CopyingInputStream(InputStream in, OutputStream copy, boolean closeCopy) {
        super(in);
        this.copy = copy;
        this.closeCopy = closeCopy;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // -1 marks the end of the stream and is not copied.
        if (b >= 0)
            copy.write(b);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // Only bytes really read are copied; a result of 0 or -1 writes nothing.
        if (n > 0)
            copy.write(b, off, n);
        return n;
    }

    @Override
    public boolean markSupported() {
        // Turned off because reset would replay bytes and copy them a second time.
        return false;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (closeCopy)
            copy.close();
    }
}
