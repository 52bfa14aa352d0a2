/*
 * A single stop call for work in progress; each implementer decides what stopping means.
 */
package com.dalronor.coroutine

/**
 * Work that can be stopped.
 */
interface Cancelable {
    fun cancel()
}
