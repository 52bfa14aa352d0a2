package com.dalronor.util

/**
 * Wraps data that represents an event; the data can be taken only once.
 */
class Event<out T>(private val data: T) {

    private var consumed = false

    fun consume(block: (T) -> Unit) {
        getOrNull()?.let(block)
    }

    /**
     * Synchronized so two threads racing here cannot both receive the data.
     */
    fun getOrNull(): T? = synchronized(this) {
        if (consumed) null else {
            consumed = true
            data
        }
    }
}
