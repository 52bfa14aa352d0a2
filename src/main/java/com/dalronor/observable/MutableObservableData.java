/*
 * Makes both setters public and adds an after-set hook for subclasses.
 */
package com.dalronor.observable;

/**
 * [ObservableData] that anyone may set.
 */
public class MutableObservableData<T> extends ObservableData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
        onSetValue(value);
    }

    @Override
    public void postValue(T value) {
        // The posted setValue dispatches to the override above, so onSetValue also runs for posted
        // values, on the main thread.
        super.postValue(value);
    }

    /**
     * Called after every [setValue], once the observers have the value.
     */
    protected void onSetValue(T value) {
    }
}
