package com.dalronor.response.internal

import com.dalronor.response.Result
import timber.log.Timber

/**
 * Logs the throwable of an error result through Timber and returns the result unchanged.
 */
internal fun <T : Any> Result<T>.reportException() = apply {
    // Success passes through unlogged; apply always returns this same result.
    if (this is Result.Error) {
        Timber.e(throwable)
    }
}
