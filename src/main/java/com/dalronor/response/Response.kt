/*
 * Holds one state of an operation as a status plus optional data, progress and exception, built
 * through three companion factories, and lets the data type be changed while the other fields pass
 * through unchanged.
 */
package com.dalronor.response

data class Response<TYPE, PROGRESS>(
    val status: Status,
    val data: TYPE?,
    val progress: PROGRESS?,
    val exception: Exception?
) {
    enum class Status { EXECUTING, SUCCESS, FAIL }

    companion object {
        fun <T, P> executing(progress: P? = null, data: T? = null) = Response<T, P>(
            Status.EXECUTING,
            data,
            progress,
            null
        )

        fun <T, P> success(data: T): Response<T, P> = Response(Status.SUCCESS, data, null, null)

        fun <T, P> fail(exception: Exception?) = Response<T, P>(Status.FAIL, null, null, exception = exception)

    }

}

fun <I, O, P> Response<I, P>?.map(mapper: (I?) -> O): Response<O, P>? {
    if (this == null) return null

    // The mapper runs for every status, so on FAIL it receives null data.
    return Response<O, P>(status, data = mapper.invoke(data), progress = progress, exception = exception)
}
