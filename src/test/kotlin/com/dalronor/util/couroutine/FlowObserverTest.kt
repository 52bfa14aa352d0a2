/*
 * Reproduces a race in FlowObserver. The last collector's leave callback stalls until a new
 * collector arrives or 300 ms pass. The registered flag stays true only if the newcomer's
 * first-observation callback runs after that leave has finished.
 */
package com.dalronor.util.couroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

// Robolectric's sandbox: coroutines probe android.os.Build, which fails for the whole JVM outside it.
@RunWith(RobolectricTestRunner::class)
class FlowObserverTest {

    /**
     * The Bluetooth detector registers its receiver on the first arrival and unregisters it on the
     * last leave: a collector arriving while the last one leaves must not end up unregistered.
     */
    @Test
    fun collectorArrivingWhileTheLastLeavesIsToldAfterThatLeave() = runBlocking {
        val registered = AtomicBoolean(false)
        val arrivals = CountDownLatch(2)
        val leaving = CountDownLatch(1)
        val observer = object : FlowObserver<Int>() {
            override fun onFirstObservation() {
                registered.set(true)
                arrivals.countDown()
            }

            override fun onLastObserverLeft() {
                leaving.countDown()
                arrivals.await(300, TimeUnit.MILLISECONDS) // gives the next collector the chance to arrive meanwhile
                registered.set(false)
            }
        }
        val flow = observer.observeFlow(MutableStateFlow(0))
        val first = launch(Dispatchers.Default) { flow.collect() }
        // Spins until the first collector's onFirstObservation has counted down once.
        while (arrivals.count == 2L) Thread.sleep(5)
        first.cancel()
        leaving.await()
        // The second collector starts only while the leave callback is running, so it arrives
        // inside the stall.
        val second = launch(Dispatchers.Default) { flow.collect() }
        assertTrue(arrivals.await(5, TimeUnit.SECONDS))
        assertTrue("the arriving collector is left unregistered", registered.get())
        second.cancel()
    }
}
