/*
 * A checked exception that only wraps a cause; its message is taken from that cause.
 */
package net.dalsalix.crypt;

/** A cipher could not be set up or run. */
public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
