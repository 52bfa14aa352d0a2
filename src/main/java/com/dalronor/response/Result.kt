/*
 * Models an outcome as either a Success carrying data or an Error carrying a throwable, with
 * helpers that read, convert or react to the data; onError and onSuccess return the same instance
 * so calls can be chained.
 */
package com.dalronor.response

sealed class Result<out T> {
    class Success<T>(val data: T) : Result<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false

            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int = data?.hashCode() ?: 0

        override fun toString(): String = "Result.Success: $data"
    }

    data class Error(val throwable: Throwable) : Result<Nothing>() {
        constructor(message: String) : this(Throwable(message = message))
        constructor(message: String, cause: Throwable) : this(Throwable(message, cause))
    }

    val dataOrNull: T?
        get() = when (this) {
            is Success<T> -> data
            is Error -> null
        }

    /**
     * An Error is rebuilt with the same throwable, so dataMapper is never called on failure.
     */
    fun <S> mapData(dataMapper: (T) -> S) = when (this) {
        is Success<T> -> Success(dataMapper(data))
        is Error -> Error(throwable)
    }

    fun mapToUnit(): Result<Unit> = mapData {}

    fun onError(callback: (Throwable) -> Unit): Result<T> {
        if (this is Error) {
            callback(throwable)
        }

        return this
    }

    fun onSuccess(callback: (T) -> Unit): Result<T> {
        if (this is Success<T>) {
            // A Success holding null skips the callback, since dataOrNull is null.
            dataOrNull?.also(callback)
        }

        return this
    }
}
