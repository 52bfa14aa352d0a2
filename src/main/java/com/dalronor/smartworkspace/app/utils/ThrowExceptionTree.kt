/*
 * A Timber tree that prints nothing. Instead it crashes the app by throwing a RuntimeException
 * that wraps any throwable logged at ERROR or higher, except Apollo and socket-timeout exceptions.
 */
package com.dalronor.smartworkspace.app.utils

import android.util.Log
import com.apollographql.apollo.exception.ApolloException
import java.net.SocketTimeoutException
import timber.log.Timber

class ThrowExceptionTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Log calls without a throwable are ignored at every priority.
        t?.let { throwable ->
            if (priority >= Log.ERROR && throwable !is ApolloException && throwable !is SocketTimeoutException) {
                throw RuntimeException(
                    "Early crash to catch errors. Only enabled if(buildConfig.isDebugBuildType()). See ThrowExceptionTree.kt",
                    throwable
                )
            }
        }
    }
}
