/*
 * Bridges the coroutine-based GraphQlDataSource to ObservableData. enqueueQuery returns at once
 * with an executing Response, then posts success or failure from a coroutine on the injected
 * executor. The shared Cancellation ties every launched query to one cancel signal. A query
 * cancelled that way posts nothing more.
 */
package com.dalronor.smartspaces.backend.transport.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.response.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.ScheduledExecutorService

/**
 * GraphQL queries as ObservableData of Response, the way ObservableRetrofitCallFactory serves REST
 * calls. A query still running when the cancellation fires is dropped.
 */
class ObservableApolloOperationFactory(
    private val graphQlDataSource: GraphQlDataSource,
    private val cancellation: Cancellation,
    scheduledExecutorService: ScheduledExecutorService
) {

    private val scope = CoroutineScope(scheduledExecutorService.asCoroutineDispatcher())

    fun <D : Operation.Data, T, V : Operation.Variables> enqueueQuery(query: Query<D, T, V>): ObservableData<Response<T, Void>> {
        val data = MutableObservableData<Response<T, Void>>()
        data.postValue(Response.executing())
        // LAZY holds the body back until job.start() below. This puts the cancel callback in place
        // before the query can run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // A throwable that is not an Exception is wrapped in one, since Response.fail takes an
            // Exception.
            data.postValue(
                when (val result = graphQlDataSource.query(query)) {
                    is Result.Success -> Response.success(result.data)
                    is Result.Error -> Response.fail(result.throwable as? Exception ?: Exception(result.throwable))
                }
            )
        }
        val onCancelled: () -> Unit = { job.cancel() }
        cancellation.onCancelled(onCancelled)
        // Runs on every kind of completion, whether success, failure or cancel, so finished
        // queries are not left registered with the Cancellation.
        job.invokeOnCompletion { cancellation.removeCallback(onCancelled) }
        job.start()
        return data
    }
}
