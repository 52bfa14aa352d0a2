/*
 * Supplies the RSA key pair and renders a public key as PEM-style text.
 */
package com.dalronor.security.internal

import android.util.Base64
import java.security.PrivateKey
import java.security.PublicKey

interface KeyRepository {
    suspend fun getPrivateKey(): PrivateKey
    suspend fun getPublicKey(): PublicKey
}

fun PublicKey.asString(): String {
    // Base64.DEFAULT wraps lines and ends with a newline, so the END marker starts on its own
    // line.
    val base64 = Base64.encodeToString(this.encoded, Base64.DEFAULT)
    val result = StringBuilder()
    result.append("-----BEGIN PUBLIC KEY-----\n")
    result.append(base64)
    result.append("-----END PUBLIC KEY-----")
    return result.toString()
}
