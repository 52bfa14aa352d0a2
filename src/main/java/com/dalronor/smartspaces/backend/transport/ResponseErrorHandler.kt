/*
 * Builds a BackendException from an HTTP error answer and passes other throwables through as
 * exceptions.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.smartspaces.backend.observables.ObservableBackendStatus
import com.dalronor.smartspaces.exception.BackendException
import com.google.gson.Gson
import org.koin.core.Koin

/**
 * Turns failed calls into exceptions. An error body in JSON:API form ({errors: [{status, title,
 * detail}]}) gives title and detail. A 401 means the session is gone: the backend status becomes
 * ForceLogout. The status is looked up through Koin when needed, since it depends on the calls
 * made through this handler.
 */
class ResponseErrorHandler(
    private val gson: Gson,
    private val koin: Koin
) {
    private class ErrorDocument(val errors: List<Error>?) {
        class Error(val status: String?, val title: String?, val detail: String?)
    }

    fun toException(response: retrofit2.Response<*>): BackendException {
        // Parse failures such as a non-JSON body are caught and treated as having no error
        // document; only the first error is used.
        val error = try {
            gson.fromJson(response.errorBody()?.charStream(), ErrorDocument::class.java)?.errors?.firstOrNull()
        } catch (e: RuntimeException) {
            null
        }
        val message = "http error code: ${response.code()}"
        if (response.code() == 401) {
            // The detail is passed on, with the message as fallback: a 401 without a body gives
            // onForceLogout("http error code: 401").
            koin.get<ObservableBackendStatus>().onForceLogout(error?.detail ?: message)
        }
        // A missing title or detail becomes an empty string; the message always holds only the
        // code.
        return BackendException(message, error?.title ?: "", error?.detail ?: "", response.code())
    }

    /**
     * Exceptions are returned as they are; other throwables, such as an Error, are wrapped.
     */
    fun toException(throwable: Throwable): Exception = throwable as? Exception ?: Exception(throwable)
}
