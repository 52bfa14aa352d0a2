/*
 * Wraps a Flow in a FlowObservable so it can be observed as ObservableData.
 */
package com.dalronor.util.couroutine

import com.dalronor.observable.ObservableData
import kotlinx.coroutines.flow.Flow

object FlowUtil {

    fun <T> toObservableData(flow: Flow<out T>): ObservableData<T> {
        return FlowObservable(flow)
    }

}
