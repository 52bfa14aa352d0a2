/*
 * Exercises the promise library under Robolectric, from chaining and cancellation through loops,
 * queues, leases, shared loads, schedulers and how AsyncException prints. Each test drives
 * promises to completion with await, which runs the shadow main looper so callbacks posted there
 * get to run, and reads failures through failureOf, which unwraps the root cause.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import util.Ref;

@RunWith(RobolectricTestRunner.class)
public class PromisesTest {

    /**
     * Polls for up to five seconds, idling the main looper each pass and yielding so other threads
     * progress; get() returns the value or throws AsyncException on failure.
     */
    private static <T> T await(Promise<T> promise) throws AsyncException {
        long end = System.currentTimeMillis() + 5000;
        while (promise.getCompletedResult() == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.yield();
        }
        return promise.getCompletedResult().get();
    }

    private static Exception failureOf(Promise<?> promise) {
        try {
            await(promise);
        } catch (AsyncException e) {
            // The root cause is the exception the failing step raised, not the AsyncException
            // around it.
            return e.getRootCause();
        }
        throw new AssertionError("promise succeeded");
    }

    @Test
    public void chainsFailsAndCancels() throws Exception {
        PromiseSource<Integer> source = new PromiseSource<>();
        List<String> log = new ArrayList<>();
        // 1 becomes 2 and then "n2"; doFinally runs once the chain settles.
        Promise<String> chained = source.getPromise()
                .then(v -> v + 1)
                .thenAsync(v -> Tasks.fromResult("n" + v))
                .doFinally(() -> log.add("finally"));
        // The chain stays pending until the source has a result.
        assertNull(chained.getCompletedResult());
        source.setResult(1);
        assertEquals("n2", await(chained));
        assertEquals(Arrays.asList("finally"), log);

        // A failure skips then, is seen by handle and replaced by recover.
        IOException boom = new IOException("boom");
        Promise<Integer> failed = Tasks.<Integer>fromException(boom).then(v -> v * 2);
        assertEquals(boom, failureOf(failed));
        assertEquals(Integer.valueOf(7), await(failed.recover(ex -> 7)));
        // The failure from the second step is replaced by 2 through an asynchronous recovery.
        assertEquals(Integer.valueOf(2), await(Tasks.supply(() -> 1).thenAsync(v -> Tasks.<Integer>fromException(boom))
                .recoverAsync(ex -> Tasks.fromResult(2))));

        // The synchronized cancelable fails as soon as the token fires.
        CancellationTokenSource cts = new CancellationTokenSource();
        Promise<Integer> never = new PromiseSource<Integer>().getPromise();
        // The message passed to cancel becomes the CancellationException's message.
        Promise<Integer> cancelable = never.cancelable(cts.getToken(), true);
        cts.cancel("stop");
        Exception cancelled = failureOf(cancelable);
        assertTrue(cancelled instanceof CancellationException);
        assertEquals("stop", cancelled.getMessage());
    }

    @Test
    public void loopsStopOnBreakAndWhenAllFailsOnFirstFailure() throws Exception {
        List<Integer> seen = new ArrayList<>();
        // Items 1 and 2 are visited; Break on 2 stops before 3 and 4.
        await(Tasks.forEach(Arrays.asList(1, 2, 3, 4), i -> {
            seen.add(i);
            return Tasks.fromResult(i == 2 ? LoopControl.Break : LoopControl.Continue);
        }));
        assertEquals(Arrays.asList(1, 2), seen);

        Ref<Integer> passes = new Ref<>(0);
        // passes reaches 1 and 2 with Continue, then 3 gives Break, so the body runs three times.
        await(Tasks.loop(() -> Tasks.fromResult(++passes.value < 3 ? LoopControl.Continue : LoopControl.Break)));
        assertEquals(Integer.valueOf(3), passes.value);

        PromiseSource<Integer> late = new PromiseSource<>();
        // Results keep argument order, not completion order: late finishes last yet comes first.
        Promise<List<Integer>> all = Tasks.whenAll(late.getPromise(), Tasks.fromResult(2));
        assertNull(all.getCompletedResult());
        late.setResult(1);
        assertEquals(Arrays.asList(1, 2), await(all));
        IOException boom = new IOException("boom");
        // One failed input fails the whole result with that input's exception.
        assertEquals(boom, failureOf(Tasks.whenAll(Tasks.fromResult(1), Tasks.fromException(boom))));
    }

    @Test
    public void queueTimesOutAndHandsOldestItem() throws Exception {
        AsyncQueue<String> queue = new AsyncQueue<>();
        // An empty queue with a 50 ms timeout resolves with a null Ref rather than failing.
        assertNull(await(queue.poll(50L, CancellationTokens.NONE)));
        // A null timeout waits with no limit.
        Promise<Ref<String>> waiting = queue.poll(null, CancellationTokens.NONE);
        queue.offer("a");
        queue.offer("b");
        // The waiting poll takes the first item, and b stays queued.
        assertEquals("a", await(waiting).value);
        // A zero timeout returns at once with an item already queued.
        assertEquals("b", await(queue.poll(0L, CancellationTokens.NONE)).value);

        CancellationTokenSource cts = new CancellationTokenSource();
        Promise<Ref<String>> cancelled = queue.poll(null, cts.getToken());
        cts.cancel();
        assertTrue(failureOf(cancelled) instanceof CancellationException);
        // The cancelled waiter is skipped, so the item stays for the next poll.
        queue.offer("c");
        assertEquals("c", await(queue.poll(0L, CancellationTokens.NONE)).value);
    }

    @Test
    public void itemOfferedAsItsWaiterIsCancelledIsKept() throws Exception {
        AsyncQueue<Integer> queue = new AsyncQueue<>();
        // Many rounds, so the offer and the cancel overlap in different orders.
        for (int i = 0; i < 3000; i++) {
            CancellationTokenSource cts = new CancellationTokenSource();
            Promise<Ref<Integer>> waiting = queue.poll(null, cts.getToken());
            // Both threads spin until both are running, so the cancel lands as the item is offered.
            AtomicInteger ready = new AtomicInteger();
            Thread canceller = new Thread(() -> {
                ready.incrementAndGet();
                while (ready.get() < 2) {
                }
                cts.cancel();
            });
            canceller.start();
            while (ready.get() < 1) {
            }
            ready.incrementAndGet();
            queue.offer(i);
            // Joining makes sure the cancel has happened before the outcome is checked.
            canceller.join();
            // The waiter got the item, or the item is still queued.
            Ref<Integer> got;
            try {
                got = await(waiting);
            } catch (AsyncException cancelled) {
                // A cancelled waiter must not have swallowed the item, so it must still be in the
                // queue.
                got = await(queue.poll(0L, CancellationTokens.NONE));
            }
            // A null here means the item was lost between waiter and queue.
            assertEquals("item " + i, Integer.valueOf(i), got == null ? null : got.value);
        }
    }

    @Test
    public void leaseSerialisesHolders() throws Exception {
        ResourceLease lease = new ResourceLease();
        ResourceLease.Releaser first = await(lease.acquire(CancellationTokens.NONE));
        Promise<ResourceLease.Releaser> second = lease.acquire(CancellationTokens.NONE);
        // Running pending callbacks shows the second acquire is held back, not merely late.
        ShadowLooper.shadowMainLooper().idle();
        assertNull(second.getCompletedResult());
        first.release();
        // Releasing the first holder lets the second through.
        await(second).release();
        try {
            // A releaser works once; releasing it again throws.
            first.release();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void cachedLoadIsSharedUntilStartedThenQueued() throws Exception {
        CachedAsync<Integer> cache = new CachedAsync<>();
        List<PromiseSource<Integer>> loads = new ArrayList<>();
        Promise<Integer> a = cache.getOrLoad(() -> {
            PromiseSource<Integer> ps = new PromiseSource<>();
            loads.add(ps);
            return ps.getPromise();
        });
        // The first load has started at once, so a second caller queues a new load behind it.
        Promise<Integer> b = cache.getOrLoad(() -> Tasks.fromResult(2));
        Promise<Integer> c = cache.getOrLoad(() -> Tasks.fromResult(3));
        // Only a's loader has run so far.
        assertEquals(1, loads.size());
        assertFalse(b == a);
        // b and c share the one queued load, so only b's loader runs, which is why c resolves to 2
        // and not 3.
        assertTrue(b == c);
        loads.get(0).setResult(1);
        assertEquals(Integer.valueOf(1), await(a));
        assertEquals(Integer.valueOf(2), await(c));
    }

    @Test
    public void schedulerIsCurrentWhileItsRunnablesRun() throws Exception {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        Scheduler scheduler = Schedulers.forExecutor(executor);
        PromiseSource<Scheduler> seen = new PromiseSource<>();
        long start = System.currentTimeMillis();
        // Schedulers.current() read inside the runnable must be this scheduler.
        scheduler.postDelayed(() -> seen.setResult(Schedulers.current()), 100);
        assertTrue(await(seen.getPromise()) == scheduler);
        // postDelayed waits at least the 100 ms given.
        assertTrue(System.currentTimeMillis() - start >= 100);
        // Shutting the executor down lets its thread end.
        executor.shutdown();
    }

    @Test
    public void asyncExceptionPrintsCauseChainAndFindsRootCause() {
        IOException boom = new IOException("boom");
        AsyncException outer = new AsyncException(new AsyncException(boom, null), null);
        // getRootCause looks through both wrappers to the IOException.
        assertEquals(boom, outer.getRootCause());
        java.io.StringWriter text = new java.io.StringWriter();
        outer.printStackTrace(new java.io.PrintWriter(text));
        // The first line joins each link's class and message with those of its cause.
        assertTrue(text.toString(), text.toString().startsWith(
                "com.zallevo.mobile.concurrent.AsyncException: com.zallevo.mobile.concurrent.AsyncException: java.io.IOException: boom"));
        // One block of frames per link, the cause's first; frames of the promise package are left out.
        assertEquals(3, text.toString().split("---").length - 1);
        // Frames from outside the promise package stay in the trace.
        assertTrue(text.toString().contains("at org.junit."));
        assertTrue(!text.toString().contains("at app.async."));
    }
}
