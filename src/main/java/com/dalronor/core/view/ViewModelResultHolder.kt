/*
 * Holds one LiveData per string key in a ViewModel: setResult writes a value, and getResult
 * returns a handle to observe or clear it. Either side creates the LiveData on first use.
 */
package com.dalronor.core.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ViewModelResultHolder : ViewModel() {

    private val map = mutableMapOf<String, MutableLiveData<out Any?>>()

    private fun <T> internalGetResult(key: String): MutableLiveData<T> {
        @Suppress("UNCHECKED_CAST") var result = map[key] as MutableLiveData<T>?
        if (result == null) {
            result = MutableLiveData<T>()
            map[key] = result
        }
        return result
    }

    fun <T> setResult(key: String, data: T) {
        internalGetResult<T>(key).value = data
    }

    fun <T> getResult(key: String): ViewModelResult<T> {
        return object : ViewModelResult<T> {
            override fun getData(): LiveData<T> = internalGetResult<T>(key)
            override fun clear() {
                // Clearing stores null instead of removing the key, so observers stay attached.
                internalGetResult<T>(key).value = null
            }
        }
    }
}
