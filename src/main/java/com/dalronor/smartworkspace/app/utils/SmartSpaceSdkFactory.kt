/*
 * Builds the SmartSpacesSdk from a BuildConfiguration. It passes the base URL, client id and
 * certificates to the builder, turns tap detection on or off from the configuration and adds a
 * push plugin initializer. It also registers a GraphQL adapter that converts date-time values
 * between their string form and Long milliseconds.
 */
package com.dalronor.smartworkspace.app.utils

import android.app.Application
import com.dalronor.apollo.type.CustomType
import com.dalronor.core.BuildConfiguration
import com.dalronor.push.PushPluginInitializer
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import org.threeten.bp.Instant
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue

object SmartSpaceSdkFactory {
    // Maps the ISO8601DateTime GraphQL custom type to epoch milliseconds
    private fun createCustomTypeAdapter() = object : CustomTypeAdapter<Long> {
        override fun encode(value: Long): CustomTypeValue<*> {
            // Encoding passes formatting to DateTimeConverter, so the string sent is whatever
            // toIso8601 produces for the millisecond value.
            return CustomTypeValue.GraphQLString(DateTimeConverter.toIso8601(value))
        }

        @Suppress("ComplexRedundantLet")
        override fun decode(value: CustomTypeValue<*>): Long {
            // Decoding parses the raw value's string form with Instant.parse, so text that is not
            // an ISO-8601 instant throws a parse exception out of decode.
            value
                .let { Instant.parse(it.value.toString()) }
                .let { return it.toEpochMilli() }
        }
    }

    fun create(application: Application, buildConfiguration: BuildConfiguration): SmartSpacesSdk {
        return SmartSpacesSdk.Builder(
            application,
            buildConfiguration.baseUrl,
            buildConfiguration.clientId,
            buildConfiguration.certificates
        )
            .enableTapDetection(buildConfiguration.isMagnetoTapEnabled)
            .addGraphQlAdapter(CustomType.ISO8601DATETIME, createCustomTypeAdapter())
            .withPluginInitializer(PushPluginInitializer())
            .build()
    }
}
