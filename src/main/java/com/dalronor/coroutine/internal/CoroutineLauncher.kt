/*
 * Starts a suspend block in a fresh scope with its own SupervisorJob, on Main.immediate by
 * default, and returns a Cancelable wrapping the launched job as the only way to stop it.
 */
package com.dalronor.coroutine.internal

import com.dalronor.coroutine.Cancelable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal fun launch(
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    block: suspend () -> Unit,
): Cancelable {

    val scope = CoroutineScope(
        dispatcher +
            SupervisorJob()
    )

    val job = scope
        .launch {
            block()
        }
    return CancelableJob(job)
}
