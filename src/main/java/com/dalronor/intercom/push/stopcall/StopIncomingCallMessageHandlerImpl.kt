package com.dalronor.intercom.push.stopcall

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import android.telecom.Connection
import android.telecom.DisconnectCause
import com.dalronor.intercom.connection.CallServiceConnection
import com.dalronor.intercom.connection.ShareCallConnectionService
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCaseImpl
import com.dalronor.push.PushMessage
import com.dalronor.push.call.Call

/**
 * Ends a ringing call as missed (an answered one goes on): the shared connection is read once
 * bound, then let go.
 */
internal class StopIncomingCallMessageHandlerImpl(
    private val context: Context,
    private val declineIncomingCallUseCase: DeclineIncomingCallUseCaseImpl
) : StopIncomingCallMessageHandler {

    override suspend fun handleMessage(pushMessage: PushMessage): Boolean {
        if (pushMessage !is Call.Stop) return false
        val serviceConnection = object : CallServiceConnection() {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                super.onServiceConnected(name, binder)
                val connection = getConnection()
                if (connection?.state != Connection.STATE_ACTIVE) declineIncomingCallUseCase.end(connection, DisconnectCause.MISSED)
                context.unbindService(this)
            }
        }
        return context.bindService(ShareCallConnectionService.createIntent(context), serviceConnection, Context.BIND_AUTO_CREATE)
    }
}
