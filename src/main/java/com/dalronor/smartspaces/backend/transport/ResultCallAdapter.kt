/*
 * Adapts Retrofit calls into ResultCall and reports the given type as the body type the converter
 * must parse.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.response.Result
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class ResultCallAdapter<S>(private val type: Type) : CallAdapter<S, Call<Result<S>>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<S>): Call<Result<S>> {
        return ResultCall(call)
    }
}
