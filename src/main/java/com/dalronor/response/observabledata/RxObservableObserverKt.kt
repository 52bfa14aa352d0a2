package com.dalronor.response.observabledata

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response

fun <T, P> ObservableData<Response<T, P>>.observeResult(cancellation: Cancellation? = null) =
    RxObservableObserver(cancellation, this).also {
        // The returned observer has already been passed to observe.
        observe(it)
    }
