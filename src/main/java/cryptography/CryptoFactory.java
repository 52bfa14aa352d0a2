/*
 * Static helpers that build the cipher, MAC and IV pieces used for crypt containers. One
 * SecureRandom is shared by all IV calls. A MacContext holds only the algorithm name, and every
 * sign call creates a fresh Mac instance.
 */
package cryptography;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ciphers.CipherContext;

import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.mc.model.SymmetricKey;
import net.dalsalix.mc.tlcp.ProtocolException;

/** Ciphers, MACs and IVs for crypt containers. */
public class CryptoFactory {
    private static final SecureRandom random = new SecureRandom();

    public static CipherContext cipherFor(CipherAlgorithm algorithm) throws ProtocolException {
        // A null algorithm fails with ProtocolException code 0 before CipherContext is reached.
        if (algorithm == null)
            throw new ProtocolException(0, "No cipher algorithm.");
        return new CipherContext(algorithm);
    }

    public static byte[] newIv(CipherAlgorithm algorithm) {
        // 16 bytes when the algorithm is Aes and 8 bytes for every other algorithm, filled with
        // random bytes.
        byte[] iv = new byte[algorithm == CipherAlgorithm.Aes ? 16 : 8];
        random.nextBytes(iv);
        return iv;
    }

    public static MacContext macFor(String hashAlgorithm) {
        return new MacContext(hashAlgorithm);
    }

    /** A keyed MAC over the signed data, the IV and any auxiliary data. */
    public static class MacContext {
        private final String algorithm;

        MacContext(String algorithm) {
            this.algorithm = algorithm;
        }

        /**
         * Feeds data, then iv, then auxData when it is not null; the same bytes in another order
         * give another MAC. The key spec carries the MAC's algorithm name. An unknown algorithm or
         * an unusable key surfaces as an IllegalStateException wrapping the
         * GeneralSecurityException.
         */
        public byte[] sign(SymmetricKey key, byte[] data, byte[] iv, byte[] auxData) {
            try {
                Mac mac = Mac.getInstance(algorithm);
                mac.init(new SecretKeySpec(key.getKey(), algorithm));
                mac.update(data);
                mac.update(iv);
                if (auxData != null)
                    mac.update(auxData);
                return mac.doFinal();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
