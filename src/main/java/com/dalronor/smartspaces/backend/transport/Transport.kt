/*
 * Builds the backend networking stack: one OkHttpClient with a disk cache, certificate pinning and
 * caller-supplied interceptors, which the Apollo GraphQL client and the Retrofit RestApi then
 * share together with the same base URL. Callers build that client first and pass it to the other
 * two factories. Two extension functions convert between ISO-8601 text and epoch milliseconds.
 */
package com.dalronor.smartspaces.backend.transport

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.ScalarType
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.model.BeBookingInCluster
import com.dalronor.smartspaces.backend.model.BlueIdDeviceDetails
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.model.units.BeUnit
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.jasminb.jsonapi.ResourceConverter
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoField
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * A plain integer string is read as epoch seconds, so "90" gives 90000. Any other string is parsed
 * as an offset date-time, and its fractional seconds are dropped before the value is scaled to
 * milliseconds. A string that fits neither form throws a parse exception.
 */
fun String.fromIso8601(): Long = ((this.toLongOrNull()) ?: Transport.ISO8601_FORMATTER.parse(this).getLong(ChronoField.INSTANT_SECONDS)) * 1000

/**
 * The result is always in UTC with a trailing Z. Passing it back through fromIso8601 truncates the
 * value to whole seconds.
 */
fun Long.toIso8601(): String = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(this))

object Transport {
    // 10 * 1024 * 1024 = 10485760 bytes of disk cache.
    private const val CACHE_SIZE = 10L * 1024 * 1024
    // encodedPath replaces any path already on the base URL rather than appending to it.
    private const val GRAPHQL_PATH = "/graphql"

    val ISO8601_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    fun createClient(
        context: Context,
        certificatePinner: CertificatePinner,
        interceptors: List<Interceptor>,
        networkInterceptors: List<Interceptor>
    ): OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(File(context.cacheDir, "backend-http-cache"), CACHE_SIZE))
        .certificatePinner(certificatePinner)
        .apply {
            // Application interceptors run once per call, in list order, before the cache is
            // consulted.
            interceptors.forEach { addInterceptor(it) }
            // Network interceptors run per network request, so responses served from the cache
            // never pass through them.
            networkInterceptors.forEach { addNetworkInterceptor(it) }
        }
        .build()

    fun createApolloClient(
        context: Context,
        okHttpClient: OkHttpClient,
        baseHttpUrl: HttpUrl,
        customTypeAdapters: Map<ScalarType, CustomTypeAdapter<*>>
    ): ApolloClient = ApolloClient.builder()
        .serverUrl(baseHttpUrl.newBuilder().encodedPath(GRAPHQL_PATH).build())
        .okHttpClient(okHttpClient)
        .apply { customTypeAdapters.forEach { (type, adapter) -> addCustomTypeAdapter(type, adapter) } }
        .build()

    fun createService(okHttpClient: OkHttpClient, baseHttpUrl: HttpUrl, gson: Gson): RestApi {
        // With this setting, fields the models do not declare are ignored rather than failing
        // deserialization.
        val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // Only the listed classes are mapped as JSON:API resources.
        val jsonApi = JSONAPIConverterFactory(
            ResourceConverter(
                mapper,
                User::class.java,
                BeUnit::class.java,
                BeBooking::class.java,
                BeBookingInCluster::class.java,
                ActuatorRequest::class.java,
                BlueIdDeviceDetails::class.java,
                Statistics::class.java
            )
        )
        // Bodies of classes without a JSON:API type, such as AuthToken, go through Gson.
        jsonApi.setAlternativeFactory(GsonConverterFactory.create(gson))
        return Retrofit.Builder()
            .baseUrl(baseHttpUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .addConverterFactory(jsonApi)
            .build()
            .create(RestApi::class.java)
    }
}
