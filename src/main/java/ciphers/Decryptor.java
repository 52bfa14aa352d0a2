/*
 * Applies a cipher to data[offset, offset + length) and returns the result.
 */
package ciphers;

import net.dalsalix.crypt.CryptoException;

/** Runs a cipher over a range of bytes (named for decryption; CipherContext hands out both directions). */
public interface Decryptor {
    byte[] decrypt(byte[] data, int offset, int length) throws CryptoException;
}
