/*
 * Checks the encryption repository against the in-memory key store from FakeAndroidKeyStore, which
 * setUp registers under the name "AndroidKeyStore" and tearDown removes. Each repository comes
 * from its own Koin application, so a second instance reads what the first one stored. Results
 * arrive through LiveData posted to the main thread, so await keeps an observer attached and idles
 * the main looper until a condition holds or about 10 s have passed. The tests cover round trips,
 * wiping, a missing key store, and decrypting a message with plain AES/GCM.
 */
package com.dalronor.encryptor

import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.encryption.EncryptionStatus
import com.dalronor.encryption.koin.EncryptionKoinModule
import com.google.gson.Gson
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EncryptorTest {

    /**
     * A data class, so assertEquals compares by accessToken.
     */
    data class Token(val accessToken: String)

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * koinApplication builds an application without registering it globally, so each call yields
     * an independent repository over the same storage and key store.
     */
    private fun repository() = koinApplication {
        modules(EncryptionKoinModule.module(), module { single { context }; single { Gson() } })
    }.koin.get<EncryptionRepository>()

    @Before
    fun setUp() {
        // Every test gets a new provider, so no key survives from an earlier test.
        Security.addProvider(FakeAndroidKeyStore())
    }

    @After
    fun tearDown() {
        Security.removeProvider("AndroidKeyStore")
    }

    /** Background work hands its results to the main thread: run it until [done] holds for [data]. */
    private fun <T> await(data: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
        // An observer keeps the LiveData active; without one its value may never be computed.
        data.observeForever { }
        // Up to 1000 rounds of about 10 ms each before failing with the last value seen.
        repeat(1000) {
            ShadowLooper.idleMainLooper()
            if (done(data.value)) return data.value
            Thread.sleep(10)
        }
        error("timed out at ${data.value}")
    }

    @Test
    fun storesValuesEncryptedAndReadsThemBack() {
        val first = repository()
        // Setting the value is what writes it; contains then confirms that the write has finished.
        first.getObject("auth_token", Token::class.java).value = Token("secret-token")
        assertEquals(true, await(first.contains("auth_token")))

        var stored: EncryptedMessage? = null
        // Reads the stored row on a separate thread, joined before the check, to see the raw
        // bytes.
        thread { stored = StorageHelper.createDatabase(NoDatabaseBackUpContext(context), "sw-backend-encryptor").dao.get("auth_token") }.join()
        // The stored data, decoded from Base64, must not contain the plaintext token.
        assertFalse(String(Base64.decode(stored!!.data, Base64.NO_WRAP)).contains("secret-token"))
        // A fresh repository decrypts the value with the key kept in the key store.
        assertEquals(Token("secret-token"), await(repository().getObject("auth_token", Token::class.java)))
    }

    @Test
    fun destroyWipesValuesAndKey() {
        val repository = repository()
        repository.getData("pin").value = "1234"
        assertEquals(true, await(repository.contains("pin")))
        // destroy runs asynchronously; the Destroyed status marks its end.
        repository.destroy()
        await(repository.status) { it == EncryptionStatus.Destroyed }
        // A new repository finds no "pin" after the wipe.
        assertEquals(false, await(repository().contains("pin")))
    }

    @Test
    fun withoutAKeyStoreTheStatusFails() {
        // Removed before the repository is built, so it cannot find its key store and reports
        // Fail.
        Security.removeProvider("AndroidKeyStore")
        await(repository().status) { it is EncryptionStatus.Fail }
    }

    @Test
    fun encryptedMessageDecryptsWithItsKey() {
        val repository = repository()
        val key = repository.generateSecretKey()
        val message = repository.encrypt("note", "plain text", key)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // A 128-bit tag length with the message's own IV; the message carries IV, ciphertext and
        // tag as separate Base64 strings.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(message.iv, Base64.NO_WRAP)))
        // JCA's GCM decryption expects the tag appended after the ciphertext, so the two parts are
        // joined in that order.
        val sealed = Base64.decode(message.cipherText, Base64.NO_WRAP) + Base64.decode(message.tag, Base64.NO_WRAP)
        assertEquals("plain text", String(cipher.doFinal(sealed)))
    }
}
