package com.dalronor.tapkey.koin

import android.app.Application
import app.lock.ServiceFactory
import auth.TokenRefreshHandler
import app.async.CancellationToken
import app.async.Promise
import app.async.PromiseSource
import org.koin.dsl.module
import timber.log.Timber

internal object NonMockableTapKeyDependencies {
    // Handler that only logs and resolves every refresh with a fixed value
    internal fun tokenRefreshHandler(): TokenRefreshHandler {
        return object : TokenRefreshHandler {
            override fun refreshAuthenticationAsync(
                userId: String,
                cancellationToken: CancellationToken
            ): Promise<String> {
                Timber.d("refreshAuthenticationAsync, userId = $userId, cancellationToken = $cancellationToken")
                val promiseSource = PromiseSource<String>()
                promiseSource.setResult("result")
                return promiseSource.promise
            }

            // Only logs; nothing here retries the refresh.
            override fun onRefreshFailed(userId: String) = Timber.d("onRefreshFailed, userId = $userId")
        }
    }

    /**
     * Takes the Application only to construct the ServiceFactory.Builder below.
     */
    fun module(application: Application) = module {
        // None mockable dependencies that we instantiate in the TapKey SDK:

        single {
            // single keeps the result of builder.build() for the container's lifetime, so
            // tokenRefreshHandler() runs once per container.
            val builder = ServiceFactory.Builder(application)
            builder.setTokenRefreshHandler(tokenRefreshHandler())
            builder.build()
        }
    }
}
