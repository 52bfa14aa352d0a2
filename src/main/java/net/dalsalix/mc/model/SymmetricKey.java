/*
 * Holds a key's bytes, the reference the lock names it by, and the cipher and Mac algorithm, all
 * fixed at construction.
 */
package net.dalsalix.mc.model;

import net.dalsalix.crypt.CipherAlgorithm;

/** A symmetric key with the reference the lock knows it by. hashAlgorithm is a javax.crypto Mac name. */
public class SymmetricKey {
    /**
     * keyRef and key keep the arrays passed in, and the getters return those same arrays, so a
     * change to one of them changes this key everywhere it is held.
     */
    private final byte[] keyRef;
    private final byte[] key;
    private final CipherAlgorithm cipherAlgorithm;
    private final String hashAlgorithm;

    public SymmetricKey(byte[] keyRef, byte[] key, CipherAlgorithm cipherAlgorithm, String hashAlgorithm) {
        this.keyRef = keyRef;
        this.key = key;
        this.cipherAlgorithm = cipherAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public byte[] getKeyRef() {
        return keyRef;
    }

    public byte[] getKey() {
        return key;
    }

    public CipherAlgorithm getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }
}
