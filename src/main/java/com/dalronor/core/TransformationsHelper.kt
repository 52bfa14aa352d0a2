/*
 * Builds derived LiveData: mapWithDefault seeds a mediator with a starting value and re-maps each
 * source emission through func, while mediate reruns one callback on a shared mediator whenever
 * any listed source changes, leaving the callback to set the value.
 */
package com.dalronor.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object TransformationsHelper {

    fun <X, Y : Any> mapWithDefault(source: LiveData<X>, defaultValue: Y?, func: (X) -> Y?): LiveData<Y> {
        val result = MediatorLiveData<Y>()
        // defaultValue must be non-null; it is the value until source first emits.
        result.value = defaultValue!!
        result.addSource(source) {
            result.value = func(it)
        }
        return result
    }

    fun <T> mediate(sources: Array<LiveData<*>>, processData: (MutableLiveData<T>) -> Unit): LiveData<T> {
        val mediator = MediatorLiveData<T>()
        sources.forEach {
            mediator.addSource(it, Observer {
                processData(mediator)
            })
        }
        return mediator
    }
}
