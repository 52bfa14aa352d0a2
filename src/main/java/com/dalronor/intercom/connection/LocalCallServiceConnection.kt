/*
 * Binding client that stores its CallConnection in the shared service once binding succeeds.
 */
package com.dalronor.intercom.connection

import android.content.ComponentName
import android.os.IBinder

internal class LocalCallServiceConnection(private val callConnection: CallConnection) : CallServiceConnection() {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // This must run first, because setCallConnection does nothing until the service reference
        // is set.
        super.onServiceConnected(name, binder)
        setCallConnection(callConnection)
    }
}
