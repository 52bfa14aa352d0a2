/*
 * Builds the IotDevice list from one repeating GraphQL query. Every accessible unit's devices are
 * flattened into one list, and each device is tagged with its unit's id and name.
 */
package com.dalronor.smartspaces.sdk.internal.iot

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.postbox.GetAllAccessiblePostBoxesQuery
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.sdk.model.IotDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The IoT devices of every unit the user may access, read again every updateIntervalMillis.
 */
internal class GetIotDeviceDetailsUseCase(private val graphQlDataSource: GraphQlDataSource) {

    /**
     * A missing viewer, unit list or device list and any null entries all become empty, so a user
     * with no units gets an empty list rather than an error. Device order follows unit order.
     */
    fun execute(updateIntervalMillis: Long): Flow<Result<List<IotDevice>>> =
        graphQlDataSource.query(GetAllAccessiblePostBoxesQuery(), updateIntervalMillis).map { result ->
            result.mapData { data ->
                data.viewer?.accessibleUnits?.nodes.orEmpty().filterNotNull()
                    .flatMap { unit -> unit.iotDevices.nodes.orEmpty().filterNotNull().map { unit to it } }
                    .map { (unit, device) ->
                        val properties = device.properties.orEmpty()
                        // kind is the connector typename of the first binary property thing that
                        // has a connector. Properties [A without asBinary, B with things [no
                        // connector, connector C]] give C's typename; if none is found, kind is
                        // Unknown.
                        IotDevice(
                            id = device.id,
                            kind = properties.firstNotNullOfOrNull { property ->
                                property.asBinary?.things?.firstNotNullOfOrNull { it.connector?.__typename }
                            } ?: UNKNOWN_KIND,
                            properties = properties.map { it.__typename },
                            state = device.state,
                            unitId = unit.id,
                            unitName = unit.name
                        )
                    }
            }
        }

    companion object {
        const val UNKNOWN_KIND = "Unknown"
    }
}
