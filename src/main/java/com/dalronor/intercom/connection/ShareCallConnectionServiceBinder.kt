/*
 * Local binder that gives same-process clients the ShareCallConnectionService instance itself.
 */
package com.dalronor.intercom.connection

import android.os.Binder

internal class ShareCallConnectionServiceBinder(private val service: ShareCallConnectionService) : Binder() {

    fun getConnectionHolderService(): ShareCallConnectionService {
        return service
    }
}
