/*
 * Exposes the repository's stored username and password as read-only LiveData for the screen, and
 * writes edited values back through the repository.
 */
package com.dalronor.smartworkspace.app.screens.settings.myrenz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalronor.core.myrenz.MyRenzCredentialsRepository

class SetMyRenzCredentialsViewModel(private val myRenzCredentialsRepository: MyRenzCredentialsRepository) : ViewModel() {
    /**
     * Seeded once from the repository at construction; nothing in this class sets either LiveData
     * again.
     */
    private val _usernameLiveData = MutableLiveData(myRenzCredentialsRepository.username)
    val usernameLiveData: LiveData<String> = _usernameLiveData

    private val _passwordLiveData = MutableLiveData(myRenzCredentialsRepository.password)
    val passwordLiveData: LiveData<String> = _passwordLiveData

    /**
     * Writes both values to the repository without updating either LiveData.
     */
    fun saveCredentials(username: String, password: String) {
        myRenzCredentialsRepository.updateCredentials(username, password)
    }
}
