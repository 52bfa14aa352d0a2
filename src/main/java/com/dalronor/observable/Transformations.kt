/*
 * Builds derived ObservableData. map returns data that observes its source only while it has
 * observers; observeNotNull attaches a plain observer until cancelled; switchNotNull forwards the
 * values of whichever inner data the latest non-null source value selected.
 */
package com.dalronor.observable

/**
 * Works like Transformations of Jetpack Architecture components, for [ObservableData].
 */
object Transformations {

    /**
     * While observed, holds [mapper] of every value of [source].
     */
    fun <X, Y> map(source: ObservableData<X>, mapper: (X) -> Y): ObservableData<Y> = Mapped(source, mapper)

    /**
     * Calls [callback] with every non-null value of [source] until [cancellation] is cancelled.
     */
    fun <T> observeNotNull(source: ObservableData<out T?>, cancellation: Cancellation, callback: (T) -> Unit) {
        // The cast only widens the value type to nullable, so the observer below can be attached.
        @Suppress("UNCHECKED_CAST")
        val data = source as ObservableData<T?>
        val observer: (T?) -> Unit = { if (it != null) callback(it) }
        data.observe(observer)
        // Removes exactly the observer added above; after cancellation the callback no longer
        // runs.
        cancellation.onCancelled { data.removeObserver(observer) }
    }

    /**
     * Holds the values of the data that [callback] gives for the latest non-null value of [source],
     * until [cancellation] is cancelled.
     */
    fun <T, R> switchNotNull(
        source: ObservableData<out T?>,
        cancellation: Cancellation,
        callback: (T) -> ObservableData<R>
    ): ObservableData<R> {
        val result = Switched<R>()
        // The source is observed at once, not on the first observer, so callback already runs for
        // the source's current value.
        observeNotNull(source, cancellation) { result.switchTo(callback(it)) }
        return result
    }

    private class Mapped<X, Y>(
        private val source: ObservableData<X>,
        private val mapper: (X) -> Y
    ) : MutableObservableData<Y>() {
        /**
         * Each mapped value goes through setValue, so onSetValue and the observers run on the
         * thread where the source was set.
         */
        private val observer: (X) -> Unit = { value = mapper(it) }

        /**
         * Attaches only while this data has observers; in between, getValue keeps the last mapped
         * value.
         */
        override fun onActive() = source.observe(observer)

        override fun onInactive() = source.removeObserver(observer)
    }

    private class Switched<R> : MutableObservableData<R>() {
        private var inner: ObservableData<R>? = null
        private val observer: (R) -> Unit = { value = it }

        /**
         * Runs under the shared lock, so the swap and the observer check cannot interleave with
         * observe or removeObserver. With no observers the new inner data is only kept, and
         * onActive attaches to it later.
         */
        fun switchTo(next: ObservableData<R>) = execute {
            inner?.removeObserver(observer)
            inner = next
            if (hasObservers()) {
                next.observe(observer)
            }
        }

        override fun onActive() {
            inner?.observe(observer)
        }

        override fun onInactive() {
            inner?.removeObserver(observer)
        }
    }
}
