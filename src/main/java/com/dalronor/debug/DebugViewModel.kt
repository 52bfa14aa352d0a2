/*
 * Fetches the Firebase device token once, when the view model is created, and exposes it read-only
 * as LiveData.
 */
package com.dalronor.debug

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.core.firebase.FirebaseRepository
import kotlinx.coroutines.launch

class DebugViewModel(
    private val firebaseRepository: FirebaseRepository,
) : ViewModel() {

    private val _firebaseDeviceToken: MutableLiveData<String> = MutableLiveData<String>()
    val firebaseDeviceToken: LiveData<String> = _firebaseDeviceToken

    init {
        viewModelScope.launch {
            // When dataOrNull gives null, the text unknown is published instead.
            _firebaseDeviceToken.value = firebaseRepository.getDeviceToken().dataOrNull ?: "unknown"
        }
    }
}
