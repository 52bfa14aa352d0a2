/*
 * Offers Dispatchers.background, an alias that returns the IO dispatcher each time it is read.
 */
package com.dalronor.util.couroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Import `BackgroundDispatcher.background` (or use `with(BackgroundDispatcher)`) to write
 * `Dispatchers.background`.
 */
object BackgroundDispatcher {
    val Dispatchers.background: CoroutineDispatcher
        get() = IO
}
