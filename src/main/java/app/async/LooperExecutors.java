/*
 * Builds an Executor that posts runnables to the calling thread's Android Looper, or returns null
 * when the thread has no looper.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import util.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

class LooperExecutors {
    static Executor createExecutor() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            Logger.info(LooperExecutors.class.getSimpleName(),
                    "Executor couldn't be acquired for thread without looper.");
            return null;
        }

        Handler handler = new Handler(looper);
        return runnable -> postOrThrow(handler, runnable);
    }

    private static void postOrThrow(Handler handler, Runnable runnable) {
        // A refused post becomes a RejectedExecutionException, which the scheduler's post logs and
        // reports as false.
        if (!handler.post(runnable)) {
            throw new RejectedExecutionException();
        }
    }
}
