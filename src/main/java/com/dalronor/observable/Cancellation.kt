package com.dalronor.observable

/**
 * An object which can be cancelled
 */
class Cancellation {
    private val data = MutableObservableData<Boolean>()
    /**
     * Keyed by the callback instance, so removeCallback needs the same lambda reference that was
     * given to onCancelled.
     */
    private val wrappers = mutableMapOf<() -> Unit, CallbackWrapper>()

    /**
     * Performs cancellation
     */
    fun cancel() {
        data.value = true
    }

    /**
     * returns true if this [Cancellation] was cancelled
     */
    fun isCancelled(): Boolean = data.value == true

    /**
     * add [callback] which will be called in case of cancellation
     */
    fun onCancelled(callback: () -> Unit) {
        val wrapper = CallbackWrapper(callback)
        wrappers.put(callback, wrapper)
        data.observe(wrapper.observer)
    }

    /**
     * removes [callback] which will be called in case of cancellation
     */
    fun removeCallback(callback: () -> Unit) {
        val wrapper = wrappers.remove(callback)
        if (wrapper != null) {
            data.removeObserver(wrapper.observer)
        }
    }

    private inner class CallbackWrapper(val callback: () -> Unit) {
        /**
         * An object rather than a lambda so invoke can pass itself to removeObserver, detaching on
         * the first true value before running the callback.
         */
        val observer: (Boolean) -> Unit = object : (Boolean) -> Unit {
            override fun invoke(it: Boolean) {
                if (it == true) {
                    data.removeObserver(this)
                    callback()
                }
            }
        }
    }
}
