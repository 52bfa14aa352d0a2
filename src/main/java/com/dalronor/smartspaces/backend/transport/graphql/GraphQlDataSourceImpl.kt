/*
 * Runs Apollo operations by bridging Apollo's callback API to coroutines in the private await
 * helper. The one-shot query and mutate both go through it, and the polling query calls the
 * one-shot query in a loop. A response becomes Result.Success with its data, or Result.Error when
 * it has GraphQL errors, no data, or the call fails.
 */
package com.dalronor.smartspaces.backend.transport.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.dalronor.response.Result
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ScheduledExecutorService
import kotlin.coroutines.resume

/**
 * Polling queries wait on the shared scheduled executor, so they run one at a time.
 */
class GraphQlDataSourceImpl(
    private val apolloClient: ApolloClient,
    scheduledExecutorService: ScheduledExecutorService
) : GraphQlDataSource {

    /**
     * Dispatcher on the injected executor; the polling flow's upstream runs on it, not on the
     * collector's context.
     */
    private val pollingDispatcher = scheduledExecutorService.asCoroutineDispatcher()

    override fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        timeToLiveInMillis: Long
    ): Flow<Result<T>> = flow {
        // The loop ends only when the collector cancels. Each run's Result is emitted whether it
        // is a success or an error, so one failure does not end polling.
        while (true) {
            emit(query(query))
            // The pause starts after a result is emitted: with timeToLiveInMillis 30,000 and a run
            // taking 2 s, runs begin about 32 s apart.
            delay(timeToLiveInMillis)
        }
    }.flowOn(pollingDispatcher)

    override suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): Result<T> =
        apolloClient.query(query).await()

    override suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>): Result<T> =
        apolloClient.mutate(mutation).await()

    /**
     * Enqueues the call and suspends until one of its callbacks fires; cancelling the coroutine
     * cancels the Apollo call too.
     */
    private suspend fun <T> ApolloCall<T>.await(): Result<T> = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : ApolloCall.Callback<T>() {
            override fun onResponse(response: Response<T>) {
                val data = response.data
                val result = when {
                    // Errors win over data: a response with partial data and errors becomes
                    // Result.Error, with the error messages joined by ", ".
                    response.hasErrors() -> Result.Error(response.errors.orEmpty().joinToString { it.message })
                    data == null -> Result.Error("data is null")
                    else -> Result.Success(data)
                }
                // A result that arrives after the coroutine was cancelled is dropped.
                if (continuation.isActive) continuation.resume(result)
            }

            override fun onFailure(e: ApolloException) {
                // Transport failures become Result.Error carrying the ApolloException itself.
                if (continuation.isActive) continuation.resume(Result.Error(e))
            }
        })
    }
}
