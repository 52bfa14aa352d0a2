/*
 * Merges two LiveData values into one, which block recomputes from both latest values whenever
 * either source emits.
 */
package com.dalronor.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>, block: (T?, K?) -> R?
): LiveData<R> {
    val result = MediatorLiveData<R>()

    result.addSource(this) {
        // A source that has not emitted yet reads as null here, so block must accept null.
        result.value = block(value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(value, liveData.value)
    }

    return result
}
