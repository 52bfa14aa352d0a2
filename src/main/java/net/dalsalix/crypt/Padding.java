/*
 * Names the two padding choices, None and Pkcs5, for cipher use.
 */
package net.dalsalix.crypt;

public enum Padding {
    None,
    Pkcs5,
}
