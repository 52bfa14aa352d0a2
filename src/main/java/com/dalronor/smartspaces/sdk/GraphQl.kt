/*
 * Declares three ways to run an Apollo operation. A mutation and a one-shot query each return one
 * Result. The query that takes updateIntervalMillis returns a Flow of Results.
 */
package com.dalronor.smartspaces.sdk

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalronor.response.Result
import kotlinx.coroutines.flow.Flow

/**
 * Runs the app's own GraphQL operations against the backend.
 */
interface GraphQl {
    suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>): Result<T>

    fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>, updateIntervalMillis: Long): Flow<Result<T>>

    suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): Result<T>
}
