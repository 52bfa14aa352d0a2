/*
 * Unit tests for MutableObservableData, MediatorObservableData, Cancellation and
 * Transformations.switchNotNull on plain JVM threads, with no Android looper involved. Each test
 * records delivered values in a list and checks both what reached the observer and, through
 * hasObservers, whether upstream subscriptions were released.
 */
package com.dalronor.observable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class ObservableDataTest {

    @Test
    fun deliversToObserversUntilRemoved() {
        val data = MutableObservableData<Int>()
        val seen = mutableListOf<Int>()
        val observer: (Int) -> Unit = { seen.add(it) }
        data.value = 1
        // Observing after the value was set still delivers 1, so observe hands over the current
        // value; after removal 3 is stored but not delivered.
        data.observe(observer)
        data.value = 2
        data.removeObserver(observer)
        data.value = 3
        assertEquals(listOf(1, 2), seen)
        assertEquals(3, data.value)
    }

    @Test
    fun cancellationCallsItsCallbacksOnceAndNotRemovedOnes() {
        val cancellation = Cancellation()
        var called = 0
        var removedCalled = false
        val removed = { removedCalled = true }
        cancellation.onCancelled { called++ }
        cancellation.onCancelled(removed)
        // A callback removed before cancel never runs, and the second cancel calls nothing again.
        cancellation.removeCallback(removed)
        cancellation.cancel()
        cancellation.cancel()
        assertTrue(cancellation.isCancelled())
        assertEquals(1, called)
        assertFalse(removedCalled)
    }

    @Test
    fun mediatorObservesItsSourcesOnlyWhileObserved() {
        val source = MutableObservableData<String>()
        val mediator = MediatorObservableData<String>()
        // The mediator subscribes to its source only while it has an observer itself, and releases
        // it when the last one is removed.
        mediator.addSource(source) { mediator.value = "got $it" }
        assertFalse(source.hasObservers())

        val seen = mutableListOf<String>()
        val observer: (String) -> Unit = { seen.add(it) }
        mediator.observe(observer)
        assertTrue(source.hasObservers())
        source.value = "a"
        mediator.removeObserver(observer)
        assertFalse(source.hasObservers())
        source.value = "b"
        assertEquals(listOf("got a"), seen)
    }

    @Test
    fun switchNotNullFollowsOnlyTheLatestInnerDataUntilCancelled() {
        val source = MutableObservableData<String?>()
        val inner = mapOf("a" to MutableObservableData<Int>(), "b" to MutableObservableData<Int>())
        val cancellation = Cancellation()
        val switched = Transformations.switchNotNull(source, cancellation) { inner.getValue(it) }
        val seen = mutableListOf<Int>()
        switched.observe { seen.add(it) }

        // Trace: "a" hooks inner a, which delivers 1; null unhooks it; "b" hooks inner b, so a's 2
        // is ignored and b's 3 passes; after cancel the new "a" subscribes nothing, leaving inner
        // a without observers.
        source.value = "a"
        inner.getValue("a").value = 1
        source.value = null
        source.value = "b"
        inner.getValue("a").value = 2
        inner.getValue("b").value = 3
        cancellation.cancel()
        source.value = "a"
        assertEquals(listOf(1, 3), seen)
        assertFalse(inner.getValue("a").hasObservers())
    }

    /** As the app's cached and fresh data do at a start: the main thread sets one, a network thread the other. */
    @Test
    fun dataThatSetEachOtherFromTwoThreadsDoNotDeadlock() {
        val a = MutableObservableData<Int>()
        val b = MutableObservableData<Int>()
        val bothInside = CountDownLatch(2)
        // Each observer counts down and waits up to 300 ms so both threads are inside a delivery
        // at the same time, then sets the other data; delivery that held a lock across the
        // observer call would make each thread wait on the other.
        a.observe { if (it == 1) { bothInside.countDown(); bothInside.await(300, TimeUnit.MILLISECONDS); b.value = 2 } }
        b.observe { if (it == 1) { bothInside.countDown(); bothInside.await(300, TimeUnit.MILLISECONDS); a.value = 2 } }
        val threads = listOf(thread(isDaemon = true) { a.value = 1 }, thread(isDaemon = true) { b.value = 1 })
        // Daemon threads and the 5-second join let a deadlock end as a failed assertion instead of
        // a hanging run.
        threads.forEach { it.join(5_000) }
        assertFalse("deadlocked", threads.any { it.isAlive })
    }
}
