package com.dalronor.response

fun <I, O, P> Response<I, P>?.map(mapper: (I?) -> O): Response<O, P>? {
    if (this == null) return null

    // Mapper runs even when data is null or status is FAIL.
    return Response<O, P>(status, data = mapper.invoke(data), progress = progress, exception = exception)
}
