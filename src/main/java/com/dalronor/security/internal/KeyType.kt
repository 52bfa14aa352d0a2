/*
 * Selects which key of the stored pair an RSA operation uses.
 */
package com.dalronor.security.internal

sealed class KeyType {
    object Public : KeyType()
    object Private : KeyType()
}
