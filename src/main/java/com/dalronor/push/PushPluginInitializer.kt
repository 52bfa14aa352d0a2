/*
 * Builds the Koin module that wires the push plugin: Firebase messaging, the controller, the call
 * notification parsers, the AES and RSA decryption use cases and device token registration.
 * FirebaseMessaging and Json are singletons, while every other binding is a factory, so each
 * injection gets a fresh instance. Implementations receive their dependencies through get(), which
 * Koin resolves by type when the binding is requested.
 */
package com.dalronor.push

import com.google.firebase.messaging.FirebaseMessaging
import com.dalronor.plugin.internal.PluginInitializer
import com.dalronor.push.call.DecryptPushMessageDataWithAesUseCase
import com.dalronor.push.call.DecryptPushMessageDataWithAesUseCaseImpl
import com.dalronor.push.call.DecryptPushMessageDataWithRsaUseCase
import com.dalronor.push.call.DecryptPushMessageDataWithRsaUseCaseImpl
import com.dalronor.push.call.internal.incomingcall.IncomingCallPushNotificationParser
import com.dalronor.push.call.internal.incomingcall.IncomingCallPushNotificationParserImpl
import com.dalronor.push.call.internal.stopcall.StopIncomingCallPushNotificationParser
import com.dalronor.push.call.internal.stopcall.StopIncomingCallPushNotificationParserImpl
import com.dalronor.push.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.push.firebase.RegisterFirebaseDeviceTokenUseCaseImpl
import com.dalronor.push.internal.PushNotificationControllerImpl
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.module

public class PushPluginInitializer : PluginInitializer {

    override fun koin(): Module =
        module {
            // Koin creates singles lazily, so getInstance() runs on first resolution and Firebase
            // must already be initialized by then.
            single<FirebaseMessaging> { FirebaseMessaging.getInstance() }
            factory<PushNotificationController> { PushNotificationControllerImpl(get()) }
            // The three get() calls resolve the parser's three constructor arguments by type, and
            // a missing binding fails only when this parser is requested.
            factory<IncomingCallPushNotificationParser> { IncomingCallPushNotificationParserImpl(get(), get(), get()) }
            factory<StopIncomingCallPushNotificationParser> { StopIncomingCallPushNotificationParserImpl() }
            factory<DecryptPushMessageDataWithAesUseCase> { DecryptPushMessageDataWithAesUseCaseImpl(get()) }
            factory<DecryptPushMessageDataWithRsaUseCase> { DecryptPushMessageDataWithRsaUseCaseImpl(get()) }
            factory<RegisterFirebaseDeviceTokenUseCase> { RegisterFirebaseDeviceTokenUseCaseImpl(get()) }
            // Exposes the companion's json, so injected and directly referenced Json are the same
            // configured instance.
            single<Json> { json }
        }

    public companion object {

        @Suppress("EXPERIMENTAL_API_USAGE")
        internal val json: Json = Json {
            // Lenient mode accepts relaxed JSON, such as unquoted keys or string values.
            isLenient = true
            // Payload fields with no matching property are skipped instead of making decoding
            // fail.
            ignoreUnknownKeys = true
        }
    }
}
