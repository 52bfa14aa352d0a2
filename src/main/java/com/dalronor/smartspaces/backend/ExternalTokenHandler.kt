/*
 * Checks a supplied authentication token against a pre-shared token kept in the encryption
 * repository. It writes true to result when the two differ or when no token is stored, and false
 * when they match. checkToken starts a two-step chain of forever-observers.
 */
package com.dalronor.smartspaces.backend

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.MutableObservableData

class ExternalTokenHandler(
    encryptionRepository: EncryptionRepository,
    private val authenticationToken: String,
    private val result: MutableObservableData<Boolean>
) {

    private val contains: LiveData<Boolean> = encryptionRepository.contains("external_pre_shared_auth_token")
    private val token: LiveData<String> = encryptionRepository.getData("external_pre_shared_auth_token")

    private val savedTokenObserver: Observer<String> = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (t == null) {
                return
            }
            // The observer is removed after its first non-null value, so later emissions do not
            // rewrite result.
            token.removeObserver(this)
            result.value = this@ExternalTokenHandler.authenticationToken != t
        }
    }

    private val containsObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            if (t == null) {
                return
            }
            contains.removeObserver(this)
            // The stored value is read only when the key exists; an absent key counts as a
            // mismatch.
            if (t) {
                token.observeForever(savedTokenObserver)
            } else {
                result.value = true
            }
        }
    }

    fun checkToken() {
        contains.observeForever(containsObserver)
    }
}
