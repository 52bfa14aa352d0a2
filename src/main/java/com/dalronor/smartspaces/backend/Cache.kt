/*
 * Holds one optional value, which is reset to null when the given Cancellation reports
 * cancellation.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.observable.Cancellation

class Cache<T>(cancellation: Cancellation) {

    private var _value: T? = null

    init {
        cancellation.onCancelled {
            this._value = null
        }
    }

    fun setValue(value: T) {
        this._value = value
    }

    fun value(): T? = _value
}
