/*
 * Implements GraphQl by forwarding: mutations go to MutateUseCase and both query forms to
 * QueryUseCase, with no state or checks in between.
 */
package com.dalronor.smartspaces.sdk.internal.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.transport.graphql.MutateUseCase
import com.dalronor.smartspaces.backend.transport.graphql.QueryUseCase
import com.dalronor.smartspaces.sdk.GraphQl
import kotlinx.coroutines.flow.Flow

internal class GraphQlImpl(
    private val queryUseCase: QueryUseCase,
    private val mutateUseCase: MutateUseCase
) : GraphQl {

    /**
     * The Apollo mutation is passed as given, and its Result is returned unchanged.
     */
    override suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>): Result<T> =
        mutateUseCase.execute(mutation)

    /**
     * The repeating form passes updateIntervalMillis on; the overload without it returns a single
     * Result.
     */
    override fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>, updateIntervalMillis: Long): Flow<Result<T>> =
        queryUseCase.execute(query, updateIntervalMillis)

    override suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): Result<T> =
        queryUseCase.execute(query)
}
