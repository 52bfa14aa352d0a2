package com.dalronor.observable

import androidx.lifecycle.LiveData

/**
 * [LiveData] decorator which allows to use source data in Android standard live data manner.
 * Its value is hardly bound to [source] value. Activates and deactivates along with [source].
 *
 */
class ExportLiveData<T>(private val source: ObservableData<T>) : LiveData<T>() {

    /**
     * postValue allows source to emit from any thread.
     */
    private val observer = { it: T ->
        postValue(it)
    }

    /**
     * Read straight from source, so the value is current even before a posted update is delivered.
     */
    override fun getValue(): T? = source.value

    override fun onActive() {
        source.observe(observer)
    }

    override fun onInactive() {
        source.removeObserver(observer)
    }
}
