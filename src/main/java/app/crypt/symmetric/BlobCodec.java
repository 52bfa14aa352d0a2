/*
 * Decodes a DataFrame from one unsigned-short-length-prefixed byte block, ignoring the command
 * version.
 */
package app.crypt.symmetric;

import app.protocol.DataFrame;

public class BlobCodec extends Codec<DataFrame> {
    @Override
    protected DataFrame parse(PrimitiveReader reader, int commandVersion) {
        return new DataFrame(reader.readSizedBytes());
    }
}
