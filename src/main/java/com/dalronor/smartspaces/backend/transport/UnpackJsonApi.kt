package com.dalronor.smartspaces.backend.transport

import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.github.jasminb.jsonapi.JSONAPIDocument

/**
 * The resource of each JSON:API document, with the response's status, progress and exception.
 */
fun <R, T : R> ObservableData<Response<JSONAPIDocument<T>, Void>>.unpackJsonApi(): ObservableData<Response<R, Void>> =
    Transformations.map(this) { response ->
        Response<R, Void>(response.status, response.data?.get(), response.progress, response.exception)
    }
