/*
 * Tests observeResult on MutableObservableData holding Response values: it registers onSuccess and
 * onFail callbacks, delivers exactly one final result, ignores progress updates, and removes its
 * observer once a result arrives or its Cancellation fires.
 */
package com.dalronor.response

import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.dalronor.response.observabledata.observeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RxObservableObserverTest {

    private val data = MutableObservableData<Response<String, Int>>()
    private val calls = mutableListOf<String>()

    /**
     * Shared builder for every test; each callback appends a line to calls, so the list shows both
     * order and count.
     */
    private fun observe(cancellation: Cancellation? = null) = data.observeResult(cancellation)
        .onSuccess { calls.add("success $it") }
        .onFail { calls.add("fail ${it?.message}") }

    @Test
    fun callsSuccessOnceAfterProgressAndDetaches() {
        observe()
        // An executing response with progress is not a result and triggers no callback.
        data.value = Response.executing(progress = 50)
        data.value = Response.success("done")
        data.value = Response.fail(Exception("late"))
        assertEquals(listOf("success done"), calls)
        assertFalse(data.hasObservers())
    }

    @Test
    fun callsFailOnceForAResultSetBeforeTheCallbacks() {
        // Set before observing, so the stored failure is delivered on subscription and the later
        // success is ignored.
        data.value = Response.fail(Exception("broken"))
        observe()
        data.value = Response.success("late")
        assertEquals(listOf("fail broken"), calls)
    }

    @Test
    fun cancellationBeforeOrAfterObservingDetachesWithoutACall() {
        val cancellation = Cancellation()
        observe(cancellation)
        // Cancelled after the first observe and before the second, covering both orders with one
        // Cancellation.
        cancellation.cancel()
        observe(cancellation)
        data.value = Response.success("late")
        assertEquals(emptyList<String>(), calls)
        assertFalse(data.hasObservers())
    }
}
