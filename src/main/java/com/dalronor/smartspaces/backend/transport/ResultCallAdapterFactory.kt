/*
 * Supplies ResultCallAdapter for service methods whose return type is Call<Result<T>>, which is
 * how Retrofit presents suspend functions returning Result<T>. It declines every other return
 * type.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.response.Result
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        // Returning null lets Retrofit ask the next registered factory.
        if (CallAdapter.Factory.getRawType(returnType) != Call::class.java) {
            return null
        }

        if (returnType !is ParameterizedType) {
            throw IllegalStateException("return type must be parameterized as Call<Result<<T>> or Call<Result<out T>>")
        }
        val wrapperType = getParameterUpperBound(0, returnType)

        if (CallAdapter.Factory.getRawType(wrapperType) != Result::class.java) {
            return null
        }

        if (wrapperType !is ParameterizedType) {
            throw IllegalStateException("Response must be parameterized" + " as Result<Foo> or Result<out Foo>")
        }

        // For Result<AuthToken> this is AuthToken, the type handed to the converter.
        val responseType = getParameterUpperBound(0, wrapperType)

        return ResultCallAdapter<Any>(responseType)
    }
}
