package com.dalronor.util.couroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Counts the collectors of the flows it hands out: tells the first one arriving and the last one
 * leaving.
 */
abstract class FlowObserver<T> {

    private var observers = 0

    open fun onFirstObservation() = Unit

    open fun onLastObserverLeft() = Unit

    fun observeFlow(flow: Flow<T>): Flow<T> = flow
        .onStart {
            if (synchronized(this@FlowObserver) { observers++ == 0 }) {
                onFirstObservation()
            }
        }
        .onCompletion {
            if (synchronized(this@FlowObserver) { --observers == 0 }) {
                onLastObserverLeft()
            }
        }
}
