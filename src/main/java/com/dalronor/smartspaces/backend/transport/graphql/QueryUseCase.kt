/*
 * Forwards queries to GraphQlDataSource unchanged. Giving an interval picks the polling form;
 * leaving it out picks the one-shot form.
 */
package com.dalronor.smartspaces.backend.transport.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.response.Result
import kotlinx.coroutines.flow.Flow

/**
 * Backs GraphQl.query: once, or again every updateIntervalMillis.
 */
class QueryUseCase(private val graphQlDataSource: GraphQlDataSource) {

    suspend fun <D : Operation.Data, T, V : Operation.Variables> execute(query: Query<D, T, V>): Result<T> =
        graphQlDataSource.query(query)

    /**
     * updateIntervalMillis becomes the data source's timeToLiveInMillis, the pause after each
     * result before the next run.
     */
    fun <D : Operation.Data, T, V : Operation.Variables> execute(
        query: Query<D, T, V>,
        updateIntervalMillis: Long
    ): Flow<Result<T>> = graphQlDataSource.query(query, updateIntervalMillis)
}
