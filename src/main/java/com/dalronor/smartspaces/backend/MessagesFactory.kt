/*
 * Sends device messages to the backend and keeps the ones that must survive until accepted.
 * Gateway requests are serialized to JSON and saved on the executor, then posted through the call
 * factory, and a success removes the saved row. Statistics are saved and posted in one executor
 * task and removed when the post succeeds. At construction the executor sends every pending row
 * again, while lock details and admin mode calls go out directly without storage.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.model.BlueIdDeviceDetails
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import com.dalronor.smartspaces.backend.storage.ActuatorRequestDao
import com.dalronor.smartspaces.backend.storage.ActuatorRequestEntity
import com.dalronor.smartspaces.backend.storage.UserDeviceStatisticsDao
import com.dalronor.smartspaces.backend.storage.UserDeviceStatisticsEntity
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.ResponseErrorHandler
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.unpackJsonApi
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.ScheduledExecutorService

/**
 * Messages of this device to the backend: gateway openings, statistics, BlueID lock details and
 * admin mode.
 * Openings and statistics are kept in the backup database until the backend accepts them; what an
 * earlier run left there is sent again at start.
 */
class MessagesFactory(
    private val restApi: RestApi,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory,
    private val observableRsaEncryption: ObservableRsaEncryption,
    private val deviceIdDataSource: DeviceIdDataSource,
    private val actuatorRequestDao: ActuatorRequestDao,
    private val userDeviceStatisticsDao: UserDeviceStatisticsDao,
    private val gson: Gson,
    private val scheduledExecutorService: ScheduledExecutorService,
    private val responseErrorHandler: ResponseErrorHandler
) : BackendDalronorGatewayRepository {

    /**
     * Runs on the executor, so construction returns without waiting for the database or the
     * network.
     */
    init {
        scheduledExecutorService.execute {
            // Sent again without storing a second time; the row is removed when the post succeeds.
            actuatorRequestDao.pending().forEach { send(gson.fromJson(it.json, ActuatorRequest::class.java)) }
            // A statistics row whose post is refused stays stored for the next start.
            userDeviceStatisticsDao.pending().forEach { sendStatistics(it) }
        }
    }

    /**
     * The message for the gateway is this device's encrypted payload for the request; it is not
     * set while the device has no id or key pair yet.
     */
    override fun generateOpenDalronorGatewayMessage(
        unitId: String,
        connectableId: String,
        actuatorId: String,
        action: String,
        requestId: String,
        commChannels: List<String>,
        userDeviceId: String?
    ): Pair<ObservableData<String>, ObservableData<Response<ActuatorRequest, Void>>> {
        // Stays without a value when there is no device id or no payload; observers then get
        // nothing and the request carries a null message.
        val message = MutableObservableData<String>()
        (userDeviceId ?: deviceIdDataSource.deviceId)
            ?.let { observableRsaEncryption.generateEncryptedPayload(it, requestId) }
            ?.let { message.value = it }
        // message.value is read right after the synchronous set above, so the request holds the
        // payload or null, while userDeviceId stays as given even when the payload used the data
        // source's id.
        val request = ActuatorRequest(
            unitId = unitId,
            connectableId = connectableId,
            actuatorId = actuatorId,
            action = action,
            requestId = requestId,
            commChannels = commChannels,
            userDeviceId = userDeviceId,
            message = message.value
        )
        // Storing and sending both start here, so the request goes out whether or not anyone
        // observes the returned streams.
        return Pair(message, store(request))
    }

    override fun updateGatewayOpenStatus(
        unitId: String,
        connectableId: String,
        actuatorId: String,
        action: String,
        requestId: String,
        commChannel: String,
        userDeviceId: String,
        status: String
    ) {
        // Stored and sent like an opening, but with one channel and a status instead of a message;
        // the returned response stream is discarded.
        store(
            ActuatorRequest(
                unitId = unitId,
                connectableId = connectableId,
                actuatorId = actuatorId,
                action = action,
                requestId = requestId,
                commChannels = listOf(commChannel),
                userDeviceId = userDeviceId,
                status = status
            )
        )
    }

    /**
     * Statistics of this device; dropped while the device has no id.
     */
    fun postStatistics(statistics: Statistics) {
        val deviceId = deviceIdDataSource.deviceId ?: return
        scheduledExecutorService.execute {
            val json = gson.toJson(statistics.values)
            // put returns the new row's id, which the entity carries so that a successful post can
            // remove the stored row.
            sendStatistics(UserDeviceStatisticsEntity(userDeviceStatisticsDao.put(UserDeviceStatisticsEntity(deviceId = deviceId, json = json)), deviceId, json))
        }
    }

    /**
     * Sent in the background, once; a refusal is only logged.
     */
    fun postBlueIdDeviceDetails(lockId: String, batteryStatus: String) {
        scheduledExecutorService.execute {
            // Retrofit's execute blocks this executor thread until the answer arrives.
            val response = restApi.postBlueIdDeviceDetails(lockId, BlueIdDeviceDetails(lockId, batteryStatus)).execute()
            if (!response.isSuccessful) Timber.w("BlueID lock $lockId details refused: ${response.code()}")
        }
    }

    /**
     * Blocks until the backend answers; throws when it refuses.
     */
    fun enableBlueIdAdminMode(secureObjectId: String, deviceId: String) {
        // Runs on the caller's thread, so it must not be called on the Android main thread, where
        // network access throws.
        val response = restApi.enableBlueIdAdminMode(deviceId, secureObjectId).execute()
        if (!response.isSuccessful) {
            throw responseErrorHandler.toException(response)
        }
    }

    suspend fun disableBlueIdAdminModeSuspend(secureObjectId: String, deviceId: String): Result<Unit> =
        withContext(Dispatchers.background) {
            val response = restApi.disableBlueIdAdminMode(deviceId, secureObjectId).execute()
            if (response.isSuccessful) Result.Success(Unit) else Result.Error(responseErrorHandler.toException(response))
        }

    private fun store(request: ActuatorRequest): ObservableData<Response<ActuatorRequest, Void>> {
        // The id keys the stored row and its later removal, so a request without one throws here
        // before anything is stored or sent.
        val requestId = request.requestId!!
        val json = gson.toJson(request)
        scheduledExecutorService.execute {
            // Saved on the executor with the current time in milliseconds, while the send below
            // starts without waiting for it.
            actuatorRequestDao.put(ActuatorRequestEntity(requestId, json, System.currentTimeMillis()))
        }
        return send(request)
    }

    private fun send(request: ActuatorRequest): ObservableData<Response<ActuatorRequest, Void>> {
        val response: ObservableData<Response<ActuatorRequest, Void>> =
            observableRetrofitCallFactory.enqueueNoCacheCall(restApi.postGatewayActuatorRequest(request)).unpackJsonApi()
        // An object instead of a lambda, so invoke can pass itself to removeObserver; inside a
        // lambda, this would be the enclosing factory.
        response.observe(object : (Response<ActuatorRequest, Void>) -> Unit {
            override fun invoke(it: Response<ActuatorRequest, Void>) {
                // Only a success detaches the observer and deletes the row; after a failure the
                // row stays for the next start.
                if (it.status == Response.Status.SUCCESS) {
                    response.removeObserver(this)
                    scheduledExecutorService.execute { actuatorRequestDao.remove(request.requestId!!) }
                }
            }
        })
        return response
    }

    private fun sendStatistics(entity: UserDeviceStatisticsEntity) {
        // Gson rebuilds the stored map from untyped JSON, so numbers come back as Double.
        @Suppress("UNCHECKED_CAST")
        val values = gson.fromJson(entity.json, Map::class.java) as Map<String, Any?>
        val response = restApi.postStatistics(entity.deviceId, Statistics(values = values)).execute()
        if (response.isSuccessful) {
            // Removed by the stored id, so statistics that were accepted are not sent again at the
            // next start.
            userDeviceStatisticsDao.remove(entity.id)
        }
    }
}
