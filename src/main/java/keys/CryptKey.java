/*
 * Looks up a SymmetricKey by its key-reference bytes.
 */
package keys;

import net.dalsalix.mc.model.SymmetricKey;

/** The keys a reader or writer of crypt containers may use, found by key reference. */
public interface CryptKey {
    SymmetricKey findKey(byte[] keyRef);
}
