/*
 * Sets up Sentry error reporting for the Android app: init starts the SDK with the options lambda,
 * then tags the global scope. Events caused by connectivity exceptions are dropped in beforeSend,
 * and Timber logs at WARNING or above become Sentry events.
 */
package com.dalronor.smartworkspace.app

import android.content.Context
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.timber.SentryTimberIntegration
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object SentryConfiguration {
    private val ignoredExceptions = setOf(
        UnknownHostException::class,
        SocketTimeoutException::class,
        ConnectException::class,
    )

    /**
     * Compares the exact runtime class, so a subclass of these exceptions is still sent; an event
     * without a throwable returns false and is kept.
     */
    internal fun containsIgnoredException(sentryEvent: SentryEvent): Boolean {
        val throwable = sentryEvent.throwable ?: return false
        return ignoredExceptions.contains(throwable::class)
    }

    private val sentryAndroidOptions: (SentryAndroidOptions) -> Unit = { sentryOptions ->
        sentryOptions.isEnableUncaughtExceptionHandler = true
        // Events caused by connectivity errors are not sent
        sentryOptions.beforeSend =
            SentryOptions.BeforeSendCallback { event, _ -> if (containsIgnoredException(event)) null else event }
        sentryOptions.addIntegration(SentryTimberIntegration(minEventLevel = SentryLevel.WARNING))
        sentryOptions.environment = "production"
    }

    fun init(context: Context) {
        SentryAndroid.init(context, sentryAndroidOptions)
        // Runs after init so these tags go on the initialized SDK's scope and are attached to
        // later events.
        Sentry.configureScope { scope ->
            scope.setTag("app.version", "1.16.5")
            scope.setTag("baseUrl", "https://terminal.example")
            scope.setTag("dalronor-sdk.version", "1.11.2")
        }
    }
}
