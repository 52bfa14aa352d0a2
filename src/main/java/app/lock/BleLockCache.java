/*
 * Serves BLE lock values from a timed cache: each subscriber gets the cached value at once and
 * then the changes the cache reports.
 */
package app.lock;

import util.TimedCache;

import com.zallevo.mobile.model.BleLock;

import ble.BleContext;

import blelock.BleLockProvider;

import functional.Consumer;
import functional.Subscribable;
import functional.Subscription;

public class BleLockCache implements BleLockProvider {

    private final TimedCache<String,BleLock> lockCache =
            new TimedCache<>(10000);

    public BleLockCache(
            BleContext context,
            String deviceId){
        Subscribable<BleLock> lockObservable = this::fetchLock;
    }

    private Subscription fetchLock(Consumer<BleLock> consumer){
        // The current value is delivered before subscribing, so a new consumer learns the state
        // without waiting for the next change.
        consumer.invoke(lockCache.getValue());
        return lockCache.changes().subscribe(consumer);
    }
}
