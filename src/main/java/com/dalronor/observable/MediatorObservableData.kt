package com.dalronor.observable

/**
 * Works like [MediatorLiveData] from Jetpack Architecture components.
 *
 */
open class MediatorObservableData<T> : MutableObservableData<T>() {

    private val sources = mutableMapOf<ObservableData<*>, Source<*>>()

    /**
     * adds [source], which is observed with [observer] while this [MediatorObservableData] has observers
     */
    fun <S : Any> addSource(source: ObservableData<S>, observer: (S) -> Unit) = execute {
        // Each source may be added only once; a second add throws IllegalArgumentException.
        if (sources.containsKey(source)) {
            require(false) { "This source was already added with the different observer" }
        }

        val data = Source(source, observer)
        sources[source] = data

        // With no observers the source stays unplugged until onActive plugs it.
        if (hasObservers()) {
            data.plug()
        }
    }

    override fun onActive() {
        sources.forEach {
            it.value.plug()
        }
    }

    override fun onInactive() {
        sources.forEach {
            it.value.unplug()
        }
    }

    /**
     * removes source from the list of sources.
     */
    fun <S : Any> removeSource(source: ObservableData<S>) = execute {
        // Unplugging stops the observer from firing once the source is removed; an unknown source
        // is ignored.
        sources.remove(source)?.unplug()
    }

    /**
     * Keeps the source with its observer so plug and unplug use the same function reference.
     */
    private class Source<T>(
        private val source: ObservableData<T>,
        private val observer: (T) -> Unit
    ) {
        fun plug() {
            source.observe(observer)
        }

        fun unplug() {
            source.removeObserver(observer)
        }
    }
}
