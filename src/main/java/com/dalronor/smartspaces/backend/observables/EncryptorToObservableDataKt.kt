@file:JvmName("EncryptorToObservableDataKt")

package com.dalronor.smartspaces.backend.observables

import androidx.lifecycle.MutableLiveData
import com.dalronor.observable.MutableObservableData

/**
 * Mirrors only the first value from the live data, and writes flow back into it.
 */
fun <T> MutableLiveData<T>.toMutableObservableData(): MutableObservableData<T?> = EncryptorToObservableData(this)
