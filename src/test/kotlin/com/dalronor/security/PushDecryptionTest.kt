/*
 * Encrypts data with the JDK's Cipher the way a push sender would and checks that the app's use
 * cases decrypt it. The AES tests use fixed key and IV bytes with AES/CBC/PKCS5Padding and Base64;
 * the RSA tests generate a fresh 2048-bit pair per call and hand it to DecryptWithRsaUseCaseImpl
 * through DeviceKeys. A decryption that fails is expected as Result.Error.
 */
package com.dalronor.security

import com.dalronor.push.call.DecryptPushMessageDataWithAesUseCaseImpl
import com.dalronor.push.call.DecryptPushMessageDataWithRsaUseCaseImpl
import com.dalronor.response.Result
import com.dalronor.security.internal.DecryptWithAesUseCaseImpl
import com.dalronor.security.internal.DecryptWithRsaUseCaseImpl
import com.dalronor.security.internal.KeyRepository
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The push parser decrypts the AES key and IV with the device's RSA key, then the fields with AES. */
@RunWith(RobolectricTestRunner::class)
class PushDecryptionTest {

    /**
     * Gives the generated pair to the RSA use case through the KeyRepository interface.
     */
    private class DeviceKeys(private val pair: KeyPair) : KeyRepository {
        override suspend fun getPrivateKey() = pair.private
        override suspend fun getPublicKey() = pair.public
    }

    /**
     * Deterministic bytes: the key is 0 to 31 (32 bytes, AES-256) and the IV is 0, 3, 6 up to 45
     * (16 bytes, one AES block).
     */
    private val aesKey = ByteArray(32) { it.toByte() }
    private val iv = ByteArray(16) { (it * 3).toByte() }

    /**
     * Each call creates a new pair, so keys from two calls cannot decrypt each other's data, which
     * rsaMessageForAnotherDeviceFails relies on.
     */
    private fun rsaKeys() = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun aesEncrypted(text: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(iv))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    }

    private fun rsaEncrypted(keys: KeyPair, bytes: ByteArray): String {
        // PKCS#1 v1.5 padding; the use case has to use the same mode to recover the bytes.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keys.public)
        return Base64.getEncoder().encodeToString(cipher.doFinal(bytes))
    }

    private val aes = DecryptPushMessageDataWithAesUseCaseImpl(DecryptWithAesUseCaseImpl())

    @Test
    fun aesMessageDecryptsToThePlainText() = runBlocking {
        val result = aes.execute(aesEncrypted("video-user"), aesKey, iv)
        assertEquals("video-user", (result as Result.Success).data)
    }

    @Test
    fun aesWithAnotherKeyFails() = runBlocking {
        // A different key must come back as Result.Error rather than as garbled text; with PKCS5
        // padding a wrong key almost always fails the padding check.
        val wrongKey = ByteArray(32) { 7 }
        assertTrue(aes.execute(aesEncrypted("video-user"), wrongKey, iv) is Result.Error)
    }

    @Test
    fun rsaMessageDecryptsWithTheDevicePrivateKey() = runBlocking {
        val keys = rsaKeys()
        val rsa = DecryptPushMessageDataWithRsaUseCaseImpl(DecryptWithRsaUseCaseImpl(DeviceKeys(keys)))
        // The AES key itself is encrypted, and the exact 32 bytes must come back.
        val result = rsa.execute(rsaEncrypted(keys, aesKey))
        assertArrayEquals(aesKey, (result as Result.Success).data)
    }

    @Test
    fun rsaMessageForAnotherDeviceFails() = runBlocking {
        val rsa = DecryptPushMessageDataWithRsaUseCaseImpl(DecryptWithRsaUseCaseImpl(DeviceKeys(rsaKeys())))
        assertTrue(rsa.execute(rsaEncrypted(rsaKeys(), aesKey)) is Result.Error)
    }
}
