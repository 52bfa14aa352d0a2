/*
 * Declares the backend's Retrofit endpoints: JSON:API resources for units, users, bookings,
 * actuator requests and device statistics, plus token requests at /oauth/token. Methods returning
 * Call are started by callers such as ObservableRetrofitCallFactory. The suspend methods return
 * Result directly, so a call adapter such as ResultCallAdapterFactory must be registered on the
 * Retrofit instance. Per-method headers set the expected media type and steer caching.
 */
package com.dalronor.smartspaces.backend.transport

import com.github.jasminb.jsonapi.JSONAPIDocument
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.model.BeBookingInCluster
import com.dalronor.smartspaces.backend.model.BlueIdDeviceDetails
import com.dalronor.smartspaces.backend.model.ChangeUserPassword
import com.dalronor.smartspaces.backend.model.ExternalToken
import com.dalronor.smartspaces.backend.model.LoginData
import com.dalronor.smartspaces.backend.model.RefreshToken
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.model.units.BeUnit
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Note that postBlueIdDeviceDetails sends a PUT even though its name says post.
 */
@Suppress("FunctionName")
interface RestApi {

    @Headers("accept: application/vnd.api+json")
    @POST("/api/mobile-sdk/v1/actuator_acting_requests")
    fun postGatewayActuatorRequest(
        @Body request: ActuatorRequest
    ): Call<JSONAPIDocument<ActuatorRequest>>

    /**
     * Uses the same path and body as postGatewayActuatorRequest. The only difference is the extra
     * x-alioli-http-valid-until header with its fixed value.
     */
    @Headers("accept: application/vnd.api+json", "x-alioli-http-valid-until: 1209600000")
    @POST("/api/mobile-sdk/v1/actuator_acting_requests")
    fun postBlueIdActuatorRequest(
        @Body request: ActuatorRequest
    ): Call<JSONAPIDocument<ActuatorRequest>>

    @Headers("accept: application/vnd.api+json")
    @PUT("/api/mobile-sdk/v1/actuator_blueid_locks/{id}")
    fun postBlueIdDeviceDetails(
        @Path("id") lockId: String,
        @Body device: BlueIdDeviceDetails
    ): Call<Void>

    /**
     * Carries the same fixed x-alioli-http-valid-until header as postBlueIdActuatorRequest.
     */
    @Headers("accept: application/vnd.api+json", "x-alioli-http-valid-until: 1209600000")
    @POST("/api/mobile-sdk/v1/user_devices/{id}/user_device_statistics")
    fun postStatistics(
        @Path("id") deviceId: String,
        @Body stats: Statistics
    ): Call<JSONAPIDocument<Statistics>>

    /**
     * Has the same URL as unitsFromNetwork, and the two differ only in headers. So the choice
     * between cache and network comes from how the x-sw-app-cache-network value is handled, not
     * from the URL.
     */
    @Headers("accept: application/vnd.api+json", "x-sw-app-cache-network: x-sw-app-force-cache")
    @GET("/api/mobile-sdk/v1/units")
    fun unitsFromCache(): Call<JSONAPIDocument<List<BeUnit>>>

    /**
     * Cache-Control: no-cache makes OkHttp's cache revalidate with the server instead of serving a
     * stored copy. BackendRefresh.IotUnits refreshes through this call.
     */
    @Headers(
        "accept: application/vnd.api+json",
        "Cache-Control: no-cache",
        "x-sw-app-cache-network: x-sw-app-force-network"
    )
    @GET("/api/mobile-sdk/v1/units")
    fun unitsFromNetwork(): Call<JSONAPIDocument<List<BeUnit>>>

    /**
     * A plain GET, so ObservableRetrofitCallFactory may share it through its cache.
     * BackendRefresh.User refreshes through this call.
     */
    @Headers("accept: application/vnd.api+json")
    @GET("/api/mobile-sdk/v1/users/me")
    fun user(): Call<JSONAPIDocument<User>>

    /**
     * Because this suspend method returns Result, HTTP and network failures arrive as Result.Error
     * from ResultCall rather than as thrown exceptions.
     */
    @Headers("accept: application/vnd.api+json")
    @PUT("/api/mobile-sdk/v1/users/me/change_password")
    suspend fun changePassword(@Body data: ChangeUserPassword): Result<JSONAPIDocument<User>>

    @Headers("accept: application/vnd.api+json")
    @POST("/api/mobile-sdk/v1/user_devices/{id}/disable_admin_mode/{blueid_secure_object_id}")
    fun disableBlueIdAdminMode(
        @Path("id") deviceId: String,
        @Path("blueid_secure_object_id") blueIdSecureObjectId: String
    ): Call<Void>

    @Headers("accept: application/vnd.api+json")
    @POST("/api/mobile-sdk/v1/user_devices/{id}/enable_admin_mode/{blueid_secure_object_id}")
    fun enableBlueIdAdminMode(
        @Path("id") deviceId: String,
        @Path("blueid_secure_object_id") blueIdSecureObjectId: String
    ): Call<Void>

    /**
     * A request max-age=0 lets a stored response be used only after revalidation, so the booking
     * list is checked with the server on every call.
     */
    @Headers("accept: application/vnd.api+json", "Cache-Control: max-age=0")
    @GET("/api/mobile-sdk/v1/unit_bookings")
    fun getAllBookings(
        @Query("starts-at") from: String,
        @Query("ends-at") to: String
    ): Call<JSONAPIDocument<List<BeBooking>>>

    /**
     * Adds a unit-ids query value to narrow the same listing as getAllBookings to the given
     * unitId.
     */
    @Headers("accept: application/vnd.api+json", "Cache-Control: max-age=0")
    @GET("/api/mobile-sdk/v1/unit_bookings")
    fun getBookingsForUnit(
        @Query("starts-at") from: String,
        @Query("ends-at") to: String,
        @Query("unit-ids") unitId: String
    ): Call<JSONAPIDocument<List<BeBooking>>>

    /**
     * Unlike the other listings, this returns a MutableList. BackendRefresh.MyBookings refreshes
     * through this call.
     */
    @Headers("accept: application/vnd.api+json", "Cache-Control: max-age=0")
    @GET("/api/mobile-sdk/v1/unit_bookings/current")
    fun myBookings(): Call<JSONAPIDocument<MutableList<BeBooking>>>

    @Headers("accept: application/vnd.api+json")
    @POST("/api/mobile-sdk/v1/unit_bookings")
    fun createBooking(
        @Body booking: BeBooking
    ): Call<JSONAPIDocument<BeBooking>>

    @Headers("accept: application/vnd.api+json")
    @POST("/api/mobile-sdk/v1/unit_bookings/book_actuator")
    fun createBookingInCluster(
        @Body booking: BeBookingInCluster
    ): Call<JSONAPIDocument<BeBooking>>

    /**
     * Sends a PUT with no body; the booking id is substituted into the path.
     */
    @Headers("accept: application/vnd.api+json")
    @PUT("/api/mobile-sdk/v1/unit_bookings/{id}/end_now")
    fun endBookingNow(@Path("id") bookingId: String): Call<JSONAPIDocument<BeBooking>>

    /**
     * The three token calls share one path and differ only in the type query value and the body
     * class. They accept plain JSON, not JSON:API.
     */
    @Headers("accept: application/json")
    @POST("/oauth/token?type=login")
    suspend fun usernamePasswordLogin(
        @Body data: LoginData
    ): Result<AuthToken>

    @Headers("accept: application/json")
    @POST("/oauth/token?type=token")
    suspend fun oAuthLogin(
        @Body data: ExternalToken
    ): Result<AuthToken>

    @Headers("accept: application/json")
    @POST("/oauth/token?type=exchange")
    suspend fun exchangeToken(
        @Body data: RefreshToken
    ): Result<AuthToken>
}
