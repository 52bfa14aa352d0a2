/*
 * Forwards GraphQL mutations and queries to a delegate looked up per call, which swap(koin)
 * replaces with the GraphQl Koin currently resolves.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.GraphQl
import kotlinx.coroutines.flow.Flow
import org.koin.core.Koin

internal class GraphQlDecorator(first: GraphQl) : AbstractDecorator<GraphQl>(first), GraphQl {

    override suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(
        mutation: Mutation<D, T, V>
    ): Result<T> =
        instance().mutate(mutation)

    /**
     * The Flow is taken from the delegate current at call time and is not redirected when a later
     * swap replaces that delegate.
     */
    override fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        updateIntervalMillis: Long
    ): Flow<Result<T>> =
        instance().query(query, updateIntervalMillis)

    override fun swap(koin: Koin) = swap(koin.get<GraphQl>())

    override suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): Result<T> =
        instance().query(query)
}
