package com.dalronor.util.couroutine

import com.dalronor.observable.MutableObservableData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FlowObservable<T>(flow: Flow<out T>) : MutableObservableData<T>() {

    private var job: Job? = null
    private val flow: Flow<T>

    init {
        this.flow = flow
    }

    /**
     * Starts collecting the flow on the main dispatcher and publishes every emitted value.
     */
    override fun onActive() {
        super.onActive()
        // Each activation starts a fresh collection on the main dispatcher, so setValue always
        // runs on the main thread.
        job = CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            flow.collect { value -> setValue(value) }
        }
    }

    /**
     * Stops collecting the flow started in [onActive].
     */
    override fun onInactive() {
        super.onInactive()
        // Null before the first activation; cancelling ends the collect loop.
        job?.cancel()
    }
}
