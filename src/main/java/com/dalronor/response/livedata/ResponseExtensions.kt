/*
 * Adapts LiveData streams of Response through Transformations.map, converting each emitted value.
 */
package com.dalronor.response.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dalronor.response.Response

fun <I, O, P> LiveData<Response<I, P>>.map(mapper: (I?) -> O): LiveData<Response<O, P>?> = Transformations.map(this) {
    it?.let {
        Response<O, P>(it.status, data = mapper.invoke(it.data), progress = it.progress, exception = it.exception)
    }
}

fun <T, P> LiveData<Response<T, P>>.onSuccessNullable(): LiveData<T?> = Transformations.map(this) {
    // Executing, failed and null emissions all become null, so a null value cannot tell failure
    // from a successful null.
    if (it?.status == Response.Status.SUCCESS) {
        it.data
    } else {
        null
    }
}
