/*
 * Keeps a value and a list of callback observers, and changes both under one class-wide lock. The
 * first observer activates the data through onActive and removing the last one calls onInactive,
 * which is how subclasses chain to other data. setValue notifies at once on the caller's thread,
 * while postValue defers to the main looper.
 */
package com.dalronor.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A value holder like LiveData without lifecycles: observers get every value set from now on, and
 * the current value, if one was set, as soon as they observe.
 */
public abstract class ObservableData<T> {

    private final List<Function1<? super T, Unit>> observers = new ArrayList<>();
    private T value;
    /**
     * Tells a value never set apart from one set to null, so a null value is still replayed to new
     * observers.
     */
    private boolean isSet = false;

    public T getValue() {
        return value;
    }

    public void observe(Function1<? super T, Unit> observer) {
        execute(() -> {
            // An observer added twice is kept twice and called twice per value; one removeObserver
            // drops only one copy.
            observers.add(observer);
            // The first observer activates this data.
            if (observers.size() == 1) {
                onActive();
            }
            // onActive runs first and may change the observers, so the replay goes only to an
            // observer still in the list.
            if (isSet && observers.contains(observer)) {
                observer.invoke(value);
            }
            return Unit.INSTANCE;
        });
    }

    public void removeObserver(Function1<? super T, Unit> observer) {
        execute(() -> {
            if (observers.remove(observer) && observers.isEmpty()) {
                onInactive();
            }
            return Unit.INSTANCE;
        });
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    /**
     * Stores the value and hands it to the observers, on the calling thread.
     */
    protected void setValue(T value) {
        // Observers run while the shared lock is held, so any other thread that touches any
        // ObservableData waits until they return.
        execute(() -> {
            this.value = value;
            isSet = true;
            // A copy, since observers may remove themselves while being called.
            for (Function1<? super T, Unit> observer : new ArrayList<>(observers)) {
                if (observers.contains(observer)) {
                    observer.invoke(value);
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Sets the value later on the main thread.
     */
    protected void postValue(T value) {
        // Posts go to the main looper in the order they are made, so posted values are set there
        // in that order.
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    /**
     * Runs block while holding the lock all ObservableData share, so changes of observers and value
     * do not interleave, and data that feed each other from two threads can't deadlock.
     */
    protected <R> R execute(Function0<R> block) {
        synchronized (ObservableData.class) {
            // synchronized is reentrant, so an observer or onActive that sets or observes other
            // data on the same thread does not block itself.
            return block.invoke();
        }
    }
}
