package com.dalronor.smartspaces.backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.backend.model.LoginData
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.Transport
import com.dalronor.smartspaces.backend.transport.UserAgentInterceptor
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSourceImpl
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import java.util.concurrent.Executors

/**
 * The project's REST and GraphQL clients (Transport) connected to a fresh stand-in backend on
 * 127.0.0.1. The access token of the last login goes out as the bearer token.
 */
class StandInBackendConnection {
    val server: StandInBackend = StandInBackend().withSampleData().start(0)
    var accessToken: String? = null

    private val bearer = Interceptor { chain ->
        val token = accessToken
        chain.proceed(
            if (token == null) chain.request()
            else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        )
    }

    /** The app's ISO8601DateTime adapter: epoch milliseconds on the app side, ISO strings on the wire. */
    private val dateTimeAdapter = object : CustomTypeAdapter<Long> {
        override fun encode(value: Long): CustomTypeValue<*> = CustomTypeValue.GraphQLString(DateTimeConverter.toIso8601(value))
        override fun decode(value: CustomTypeValue<*>): Long = DateTimeConverter.toEpochMillis(value.value.toString())!!
    }

    val api: RestApi
    val graphQl: GraphQlDataSource

    init {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val baseUrl = server.baseUrl().toHttpUrl()
        val pinner = CertificatePinner.Builder()
            .add(baseUrl.host, "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")
            .build()
        val client = Transport.createClient(context, pinner, listOf(bearer, UserAgentInterceptor.init(context)), emptyList())
        api = Transport.createService(client, baseUrl, Gson())
        graphQl = GraphQlDataSourceImpl(
            Transport.createApolloClient(context, client, baseUrl, mapOf(CustomType.ISO8601DATETIME to dateTimeAdapter)),
            Executors.newSingleThreadScheduledExecutor()
        )
    }

    fun login(username: String = "anna", password: String = "secret-1"): AuthToken {
        val token = (runBlocking { api.usernamePasswordLogin(LoginData(username, password, CLIENT_ID)) } as Result.Success).data
        accessToken = token.accessToken
        return token
    }

    fun stop() = server.stop()

    companion object {
        const val CLIENT_ID = "smart-workspace-test"
    }
}
