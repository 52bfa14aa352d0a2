/*
 * Turns the accessible-post-boxes GraphQL query into domain `PostBox` lists. `getPostBoxes` runs
 * the query with a time-to-live and maps each result through `toPostBoxes`. `toPostBoxes` walks
 * units, then their IoT devices, and takes at most one connector per device from
 * `connectorForIotDevice`. It then converts each connector to a letter or parcel box according to
 * its concrete type. Connectors of any other type are dropped.
 */
package com.dalronor.smartspaces.backend.postbox

import com.dalronor.smartspaces.backend.apollo.postbox.GetAllAccessiblePostBoxesQuery
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.postbox.PostBox
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxDataSource
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import timber.log.Timber
import kotlinx.coroutines.Dispatchers

class PostBoxDataSourceImpl(
    private val graphQlDataSource: GraphQlDataSource
) : PostBoxDataSource {

    // Collects the connectors of the device's binary things; logs when there is none or more than one.
    private fun connectorForIotDevice(
        iotDeviceNode: GetAllAccessiblePostBoxesQuery.IotDeviceNode
    ): GetAllAccessiblePostBoxesQuery.Connector? {

        // Accumulates diagnostic lines. They are logged only when the device has zero connectors
        // or two or more.
        val builder = StringBuilder()

        // A null properties list counts as empty. Properties whose `asBinary` is null are skipped.
        val binaries = iotDeviceNode.properties?.mapNotNull { property ->
            property.asBinary
        } ?: emptyList()

        if (binaries.isEmpty()) {
            builder.append("binaries are empty")
            builder.appendLine()
        }

        val thingList: MutableList<GetAllAccessiblePostBoxesQuery.Thing> = mutableListOf()

        binaries.forEach {
            thingList.addAll(it.things.orEmpty())
        }

        if (thingList.isEmpty()) {
            builder.append("things are empty")
            builder.appendLine()
        }

        val connectors: MutableList<GetAllAccessiblePostBoxesQuery.Connector> = mutableListOf()

        thingList.forEach { thing ->
            thing.connector?.let {
                connectors.add(it)
            }
        }

        builder.append("iot-device-id: ${iotDeviceNode.id}")
        builder.appendLine()

        // Two connectors produce a warning and the first is returned. Zero produce a debug log and
        // null. Exactly one logs nothing.
        if (connectors.size >= 2) {
            builder.append("more than one connector configured")
            builder.appendLine()
            Timber.w(builder.toString())
        } else if (connectors.isEmpty()) {
            builder.append("no connector configured")
            builder.appendLine()
            Timber.d(builder.toString())
        }

        return connectors.firstOrNull()
    }

    internal fun toPostBoxes(
        data: GetAllAccessiblePostBoxesQuery.Data?
    ): List<PostBox> {
        // A null at any level from `data` down to `nodes` yields an empty list instead of an
        // error.
        val nodes = data?.viewer?.accessibleUnits?.nodes?.filterNotNull() ?: return emptyList()

        val connectors = mutableListOf<GetAllAccessiblePostBoxesQuery.Connector>()
        nodes.forEach { node ->
            val nonNullIotDevice: List<GetAllAccessiblePostBoxesQuery.IotDeviceNode> = node.iotDevices.nodes?.filterNotNull()
                ?: emptyList()

            val nodeConnectors = nonNullIotDevice.mapNotNull { iotDeviceNode ->
                connectorForIotDevice(iotDeviceNode)
            }
            // Connectors keep unit-then-device order, and each device adds none or one.
            connectors.addAll(nodeConnectors)
        }

        // `asMyRenzBox` is checked before `asMyRenzParcelBox`. A letter box gets credentials, with
        // a null username or password replaced by empty strings, while a parcel box gets none.
        return connectors.mapNotNull { connector ->

            connector.asMyRenzBox?.let { asMyRenzBox ->
                PostBox.LetterPostBox(
                    pkaId = asMyRenzBox.pkaIdShort,
                    postBoxCredentials = PostBoxCredentials(
                        username = asMyRenzBox.username ?: "",
                        password = asMyRenzBox.password ?: ""
                    )
                )
            } ?: connector.asMyRenzParcelBox?.let { asMyRenzParcelBox ->
                PostBox.ParcelPostBox(
                    pkaId = asMyRenzParcelBox.pkaIdShort,
                    postBoxCredentials = null
                )
            }
        }
    }

    /**
     * `refreshInterval` is passed as the query's time-to-live in milliseconds. `flowOn` moves the
     * upstream query and the mapping onto the background dispatcher.
     */
    override fun getPostBoxes(refreshInterval: Long): Flow<List<PostBox>> =
        graphQlDataSource.query(
            GetAllAccessiblePostBoxesQuery(),
            timeToLiveInMillis = refreshInterval
        ).map { result ->
            toPostBoxes(result.dataOrNull)
        }.flowOn(
            with(BackgroundDispatcher) { Dispatchers.background }
        )
}
