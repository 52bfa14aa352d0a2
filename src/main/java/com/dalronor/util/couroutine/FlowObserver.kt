/*
 * Wraps flows so that a subclass learns when collection starts and stops across all of them. One
 * count is shared by every flow passed to observeFlow.
 */
package com.dalronor.util.couroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Counts the collectors of the flows it hands out: tells the first one arriving and the last one
 * leaving. Both are told under the count's lock, so a collector arriving while the last one leaves
 * is told after that leave is done.
 */
abstract class FlowObserver<T> {

    private var observers = 0

    open fun onFirstObservation() = Unit

    open fun onLastObserverLeft() = Unit

    /**
     * onStart raises the count before the first value, and onCompletion lowers it on normal end,
     * error or cancellation. With two collectors: 0→1 calls onFirstObservation, 1→2 and 2→1 call
     * nothing, and 1→0 calls onLastObserverLeft.
     */
    fun observeFlow(flow: Flow<T>): Flow<T> = flow
        .onStart {
            synchronized(this@FlowObserver) { if (observers++ == 0) onFirstObservation() }
        }
        .onCompletion {
            synchronized(this@FlowObserver) { if (--observers == 0) onLastObserverLeft() }
        }
}
