package net.dalsalix.crypt;

/**
 * Without padding, input length must be a multiple of the chosen algorithm's block size.
 */
public enum CipherAlgorithm {
    /** AES, block size: 16 byte. */
    Aes,

    /** DES, block size: 8 byte. */
    Des,
}
