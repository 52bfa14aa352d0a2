/*
 * Client side of the binding to ShareCallConnectionService. It keeps the service reference while
 * bound and reads or writes the stored connection through it.
 */
package com.dalronor.intercom.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.telecom.Connection

internal open class CallServiceConnection : ServiceConnection {

    private var shareCallConnectionService: ShareCallConnectionService? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Any binder other than ShareCallConnectionServiceBinder throws ClassCastException here.
        val shareCallConnectionServiceBinder = binder as ShareCallConnectionServiceBinder
        shareCallConnectionService = shareCallConnectionServiceBinder.getConnectionHolderService()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        shareCallConnectionService = null
    }

    fun setCallConnection(callConnection: CallConnection) {
        // Before connection or after disconnection this does nothing, and getConnection returns
        // null.
        shareCallConnectionService?.setConnection(callConnection)
    }

    fun getConnection(): Connection? {
        return shareCallConnectionService?.getConnection()
    }
}
