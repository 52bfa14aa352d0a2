/*
 * A result slot that is observed through its data and cleared once handled.
 */
package com.dalronor.core.view;

import androidx.lifecycle.LiveData;

/**
 * A result one screen hands to another. Java, so Kotlin reads it both as {@code data} and
 * {@code getData()}.
 */
public interface ViewModelResult<T> {
    LiveData<T> getData();

    void clear();
}
