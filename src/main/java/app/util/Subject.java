/*
 * onNext passes values to Notifier.signal. asObservable hands out only subscribe, so observers
 * cannot emit values.
 */
package app.util;

import app.reactive.Observable;
import util.Notifier;

/** A stream of values that its owner emits and others observe. */
public class Subject<T> extends Notifier<T> {
    public void onNext(T value) {
        signal(value);
    }

    public Observable<T> asObservable() {
        return this::subscribe;
    }
}
