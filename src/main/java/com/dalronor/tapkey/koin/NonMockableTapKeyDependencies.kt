package com.dalronor.tapkey.koin

import android.app.Application
import app.lock.ServiceFactory.Builder as f_2
import auth.TokenRefreshHandler as a_2
import app.async.CancellationToken as j_2
import app.async.Promise as u_2
import app.async.PromiseSource as w_2
import org.koin.dsl.module
import timber.log.Timber

internal object NonMockableTapKeyDependencies {
    // Handler that only logs and resolves every refresh with a fixed value
    internal fun tokenRefreshHandler(): a_2 {
        val result = object : a_2 {
            override fun refreshAuthenticationAsync(
                userId: String,
                cancellationToken: j_2
            ): u_2<String> {
                Timber.d("refreshAuthenticationAsync, userId = $userId, cancellationToken = $cancellationToken")
                val promiseSource = w_2<String>()
                promiseSource.h("result")
                return promiseSource.b()
            }

            // Only logs; nothing here retries the refresh.
            override fun onRefreshFailed(userId: String) = Timber.d("onRefreshFailed, userId = $userId")
        }
        return result
    }

    /**
     * Takes the Application only to construct the f_2 builder below.
     */
    fun module(application: Application) = module {
        // None mockable dependencies that we instantiate in the TapKey SDK:

        single {
            // single keeps the result of builder.b() for the container's lifetime, so
            // tokenRefreshHandler() runs once per container.
            val builder = f_2(application)
            builder.c(tokenRefreshHandler())
            builder.b()
        }
    }
}
