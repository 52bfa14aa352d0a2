/*
 * Declares the GraphQL access that repositories and use cases share: a polling query as a Flow,
 * and a one-shot query and a mutation as suspend calls, each giving a Result.
 */
package com.dalronor.smartspaces.backend.transport.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.response.Result
import kotlinx.coroutines.flow.Flow

/**
 * Runs GraphQL operations against the backend. Failures and GraphQL errors arrive as Result.Error.
 */
interface GraphQlDataSource {

    /**
     * Runs the query at once and again every timeToLiveInMillis while the flow is collected.
     */
    fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        timeToLiveInMillis: Long
    ): Flow<Result<T>>

    /**
     * Suspends until one run of the query completes; it never polls.
     */
    suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): Result<T>

    /**
     * Same contract as the one-shot query, for mutations.
     */
    suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>): Result<T>
}
