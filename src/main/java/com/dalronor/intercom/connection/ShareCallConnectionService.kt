/*
 * Bound service that holds at most one CallConnection in memory, shared by components that bind to
 * it in the same process.
 */
package com.dalronor.intercom.connection

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.telecom.Connection

internal class ShareCallConnectionService : Service() {

    private var callConnection: CallConnection? = null

    fun getConnection(): Connection? {
        return callConnection
    }

    fun setConnection(callConnection: CallConnection?) {
        this.callConnection = callConnection
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returns a binder that wraps this instance, so clients call the service directly rather
        // than over IPC.
        return ShareCallConnectionServiceBinder(this)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ShareCallConnectionService::class.java)
        }
    }
}
