/*
 * Wraps a PushNotificationController that may be absent: the delegate can be null, and registering
 * a token then fails with IllegalStateException instead of returning a Result.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.push.PushNotificationController
import com.dalronor.response.Result
import org.koin.core.Koin

internal class PushNotificationControllerDecorator(first: PushNotificationController?) :
    NullableAbstractDecorator<PushNotificationController?>(first),
    PushNotificationController {

    override suspend fun registerFirebaseDeviceToken(token: String): Result<Unit> {
        val controller = instance() ?: throw IllegalStateException(
            "Functions in PushNotificationController are not available. Please add the plugin dependency: " +
                "'com.dalronor.smartspaces:push:1.11.2' to your classpath and initialize " +
                "the plugin in the SDK Builder: SmartSpacesSdk.Builder.withPluginInitializer(PushPluginInitializer())"
        )
        return controller.registerFirebaseDeviceToken(token)
    }

    override fun swap(koin: Koin) {
        // getOrNull leaves the current delegate in place when Koin has no binding, so a missing
        // binding never replaces a working controller with null.
        koin.getOrNull<PushNotificationController>()?.let { swap(it) }
    }

    companion object
}
