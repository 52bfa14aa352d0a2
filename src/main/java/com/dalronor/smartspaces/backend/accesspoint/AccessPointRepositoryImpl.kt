package com.dalronor.smartspaces.backend.accesspoint

import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.accesspoint.internal.AccessPointRepository

/**
 * The domain interface declares no members yet; access points will be read over GraphQL.
 */
@Suppress("unused")
internal class AccessPointRepositoryImpl(private val graphQlDataSource: GraphQlDataSource) : AccessPointRepository
