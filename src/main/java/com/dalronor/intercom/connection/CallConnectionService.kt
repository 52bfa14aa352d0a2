/*
 * Telecom service that turns each incoming connection request into a self-managed CallConnection.
 * In the same step it binds ShareCallConnectionService, so the new connection is stored there for
 * other components. The binding is released only when this service is destroyed.
 */
package com.dalronor.intercom.connection

import android.annotation.TargetApi
import android.content.Context
import android.content.ServiceConnection
import android.os.Build
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccountHandle
import com.dalronor.intercom.CallManager
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.util.provider.BuildVersionProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@TargetApi(Build.VERSION_CODES.O)
internal class CallConnectionService : ConnectionService(), KoinComponent {

    private val callManager: CallManager by inject()
    private val buildVersionProvider: BuildVersionProvider by inject()
    private var serviceConnection: ServiceConnection? = null

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection {
        // Below API 26 this throws IllegalArgumentException instead of returning a connection.
        require(buildVersionProvider.supportsSdkVersion(Build.VERSION_CODES.O)) {
            "requires SDK level ${Build.VERSION_CODES.O}, " +
                "but current SDK level is ${buildVersionProvider.sdkVersion()}"
        }
        val connection = CallConnection(IncomingCall.fromBundle(request?.extras), callManager)

        // Self-managed means the app draws its own call UI, which Telecom triggers through
        // onShowIncomingCallUi.
        connection.connectionProperties = Connection.PROPERTY_SELF_MANAGED

        connection.setInitializing()
        // The connection reaches the shared service only after the asynchronous binding completes.
        // Each new request replaces the stored ServiceConnection, and that stored one is what
        // onDestroy unbinds.
        serviceConnection = LocalCallServiceConnection(connection).also {
            bindService(ShareCallConnectionService.createIntent(applicationContext), it, Context.BIND_AUTO_CREATE)
        }
        return connection
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceConnection?.let {
            unbindService(it)
        }
        serviceConnection = null
    }
}
