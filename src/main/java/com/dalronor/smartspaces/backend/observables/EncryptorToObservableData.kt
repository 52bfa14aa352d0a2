/*
 * Adapts a LiveData into a mutable observable that takes in only the first value the live data
 * delivers and posts each value set on it back to the live data.
 */
package com.dalronor.smartspaces.backend.observables

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dalronor.observable.MutableObservableData

internal class EncryptorToObservableData<T>(
    private val data: MutableLiveData<T>
) : MutableObservableData<T?>() {

    // takes only the first value delivered by the live data, then detaches
    private val observer = object : Observer<T?> {
        override fun onChanged(it: T?) {
            data.removeObserver(this)
            if (value != it) {
                value = it
            }
        }
    }

    init {
        data.observeForever(observer)
    }

    override fun onSetValue(value: T?) {
        // postValue may be called from any thread, and the live data updates later on the main
        // thread.
        data.postValue(value)
    }
}

fun <T> MutableLiveData<T>.toMutableObservableData(): MutableObservableData<T?> = EncryptorToObservableData(this)
