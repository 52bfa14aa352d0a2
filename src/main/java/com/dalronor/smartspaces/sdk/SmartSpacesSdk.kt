/*
 * Declares the SDK's public surface and a builder that assembles it. The builder collects options:
 * tap detection, GraphQL scalar adapters, and extra Koin modules from plugin initializers. build()
 * then checks the base URL and certificate set, creates a Koin module factory, and passes it with
 * the extra modules to Kreator. Each controller decorator is picked out of kreator.decorators by
 * type and handed to SmartSpacesSdkImpl. Configuration calls only take effect if made before
 * build(), which reads the builder's state at that moment.
 */
package com.dalronor.smartspaces.sdk

import android.app.Application

import com.dalronor.plugin.internal.PluginInitializer
import com.dalronor.push.PushNotificationController
import com.dalronor.smartspaces.sdk.internal.SmartSpacesSdkImpl
import com.dalronor.smartspaces.sdk.internal.decorator.AccessPointControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.AuthenticationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.BookingManagerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.GraphQlDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.IotDeviceControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PostBoxControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PushNotificationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.RefreshHandlerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.TapControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UnitControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UserManagerDecorator
import com.dalronor.smartspaces.sdk.internal.dependencies.Kreator
import com.dalronor.smartspaces.sdk.internal.dependencies.createKoinModuleFactory

import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.koin.core.module.Module

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.ScalarType

interface SmartSpacesSdk {
    val graphQl: GraphQl
    val authenticationController: AuthenticationController
    val userManager: UserManager
    val unitController: UnitController
    val bookingManager: BookingManager
    val iotDevicesController: IotDeviceController
    val tapController: TapController
    val postBoxController: PostBoxController
    val pushNotificationController: PushNotificationController

    fun refresh(refresh: Refresh)
    fun refresh(refreshes: List<Refresh>)

    /**
     * Construction never fails on a bad URL or empty certificate set; both are checked only when
     * build() runs.
     */
    class Builder(
        private val application: Application,
        baseUrl: String,
        private val clientId: String,
        private val certificates: Set<String>
    ) {

        private val baseHttpUrl: HttpUrl? = baseUrl.toHttpUrlOrNull()
        // The raw text is kept so the error message can show exactly what was rejected.
        private val baseUrlText = baseUrl
        // Defaults to true, so tap detection stays on unless enableTapDetection(false) is called.
        private var enableTapDetection = true

        // Keyed by scalar type, so registering the same type twice keeps only the last adapter.
        private val adapters = mutableMapOf<ScalarType, CustomTypeAdapter<*>>()
        private fun getBaseUrl(): HttpUrl {
            return baseHttpUrl ?: throw IllegalArgumentException("not a valid http url: $baseUrlText")
        }

        // pins every given certificate to the host of the base url
        private fun createPinning(): CertificatePinner {
            // Rejecting an empty set here means build() cannot produce a pinner with no pins for
            // the host.
            if (certificates.isEmpty()) {
                throw IllegalArgumentException("certificates must not be empty")
            }
            val builder = CertificatePinner.Builder()
            // OkHttp's add rejects a pin string without a hash-algorithm prefix, so a malformed
            // entry makes build() throw here.
            certificates.forEach { cerBase64 ->
                builder.add(getBaseUrl().host, cerBase64)
            }
            return builder.build()
        }

        // Insertion-ordered set, so the same Module instance added twice is kept once and toList
        // preserves the order of adds.
        private val extraKoinModules: MutableSet<Module> = mutableSetOf()

        /**
         * @param enable whether the tap detection is enabled.
         */
        fun enableTapDetection(enable: Boolean): Builder {
            enableTapDetection = enable
            return this
        }

        fun addGraphQlAdapter(type: ScalarType, adapter: CustomTypeAdapter<*>): Builder {
            adapters[type] = adapter
            return this
        }

        fun withPluginInitializer(pluginInitializer: PluginInitializer): Builder {
            // koin() is invoked immediately and its module stored, so the plugin is resolved at
            // configuration time, not at build().
            extraKoinModules.add(pluginInitializer.koin())
            return this
        }

        fun build(): SmartSpacesSdk {
            // getBaseUrl() and createPinning() are evaluated as arguments, so an invalid URL or
            // empty certificate set throws IllegalArgumentException before any Koin setup.
            val koinModule = createKoinModuleFactory(
                application.applicationContext,
                application,
                getBaseUrl(),
                clientId,
                createPinning(),
                adapters
            )

            // Extra modules are copied into a list so Kreator gets a snapshot in insertion order.
            val kreator = Kreator(koinModule, extraKoinModules.toList())
            // Read once here, so later enableTapDetection calls on this builder do not change the
            // built instance.
            val hasTapsEnable = enableTapDetection
            // Each decorator is found by type. If none matches, find returns null and the non-null
            // cast throws. If several match, the first in kreator.decorators wins.
            return SmartSpacesSdkImpl(
                applicationContext = application.applicationContext,
                enableTapController = hasTapsEnable,
                userManagerDecorator = kreator.decorators.find { it is UserManagerDecorator } as UserManagerDecorator,
                unitControllerDecorator = kreator.decorators.find { it is UnitControllerDecorator } as UnitControllerDecorator,
                bookingManagerDecorator = kreator.decorators.find { it is BookingManagerDecorator } as BookingManagerDecorator,
                iotDeviceControllerDecorator = kreator.decorators.find { it is IotDeviceControllerDecorator }
                        as IotDeviceControllerDecorator,
                tapControllerDecorator = kreator.decorators.find { it is TapControllerDecorator } as TapControllerDecorator,
                graphQlDecorator = kreator.decorators.find { it is GraphQlDecorator } as GraphQlDecorator,
                refreshHandlerDecorator = kreator.decorators.find { it is RefreshHandlerDecorator } as RefreshHandlerDecorator,
                authenticationControllerDecorator = kreator.decorators.find { it is AuthenticationControllerDecorator }
                        as AuthenticationControllerDecorator,
                postBoxControllerDecorator = kreator.decorators.find { it is PostBoxControllerDecorator }
                        as PostBoxControllerDecorator,
                accessPointControllerDecorator = kreator.decorators.find { it is AccessPointControllerDecorator }
                        as AccessPointControllerDecorator,
                pushNotificationControllerDecorator = kreator.decorators.find { it is PushNotificationControllerDecorator }
                        as PushNotificationControllerDecorator
            )
        }
    }
}
