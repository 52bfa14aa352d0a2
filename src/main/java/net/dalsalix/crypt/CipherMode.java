package net.dalsalix.crypt;

/**
 * Block cipher mode.
 */
public enum CipherMode {
    /** ECB mode. */
    ECB,

    /** CBC mode. */
    CBC,
}
