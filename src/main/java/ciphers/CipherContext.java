/*
 * Creates CBC/PKCS5 cipher functions over a mutable key and IV. Each returned Decryptor reads the
 * key and IV when it runs, not when it was created, and builds a fresh Cipher on every call.
 */
package ciphers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.crypt.CryptoException;

/**
 * A CBC/PKCS5 cipher of one algorithm with its key and IV. getDecryptor() decrypts and
 * getEncryptor() encrypts, as SymmetricContainerCodec uses them.
 */
public class CipherContext {
    private final CipherAlgorithm algorithm;
    private byte[] key;
    private byte[] iv;

    public CipherContext(CipherAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    private Decryptor create(int mode) {
        return (data, offset, length) -> {
            try {
                // Any algorithm other than Aes runs as DES.
                String name = algorithm == CipherAlgorithm.Aes ? "AES" : "DES";
                Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding");
                cipher.init(mode, new SecretKeySpec(key, name), new IvParameterSpec(iv));
                // Padding grows the output to whole blocks: with AES, 20 input bytes encrypt to
                // 32.
                return cipher.doFinal(data, offset, length);
            } catch (Exception e) {
                // Every failure, such as a missing key, a wrong key or IV length, or bad padding,
                // surfaces as CryptoException.
                throw new CryptoException(e);
            }
        };
    }

    public Decryptor getDecryptor() {
        return create(Cipher.DECRYPT_MODE);
    }

    public Decryptor getEncryptor() throws CryptoException {
        return create(Cipher.ENCRYPT_MODE);
    }
}
