/*
 * Declines an incoming call when any broadcast reaches this receiver. It uses the telecom
 * Connection from the connection service, if that service is already bound, and an optional
 * call-log Uri. createIntent stores the Uri under the same private key that onReceive reads it
 * from. The decline use case runs in a coroutine on the main dispatcher. The connection, the Uri
 * or both may be null when they reach it.
 */
package com.dalronor.intercom.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telecom.Connection
import com.dalronor.intercom.connection.ShareCallConnectionService
import com.dalronor.intercom.connection.ShareCallConnectionServiceBinder
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class CancelIncomingCallBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val declineIncomingCallUseCase: DeclineIncomingCallUseCase by inject()
    /**
     * With Main.immediate, a block launched from the main thread starts at once, before onReceive
     * returns, and runs until its first suspension.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("receive broadcast")
        // The lookup is done in onReceive, before launching. It gives null when the service is not
        // bound or returns a different binder type.
        val connection = getConnection(context)

        coroutineScope.launch {
            Timber.d("decline incoming call")
            declineIncomingCallUseCase.execute(connection, intent.getUriFromIntent())
        }
    }

    // The connection service binder is only available while the service is already bound
    private fun BroadcastReceiver.getConnection(context: Context): Connection? = peekService(context, ShareCallConnectionService.createIntent(context))
        .let { it as? ShareCallConnectionServiceBinder }
        ?.run { getConnectionHolderService().getConnection() }

    companion object {

        private const val EXTRA_KEY_CALL_LOG_URI = "EXTRA_KEY_CALL_LOG_URI"

        /**
         * Returns null when the extra is absent, which is what createIntent produces for a null
         * Uri.
         */
        private fun Intent.getUriFromIntent(): Uri? =
            getParcelableExtra(EXTRA_KEY_CALL_LOG_URI)

        /**
         * Builds an explicit intent to this receiver. The Uri extra is added only when it is
         * non-null.
         */
        fun createIntent(context: Context, callLogUri: Uri?) = Intent(context, CancelIncomingCallBroadcastReceiver::class.java)
            .apply {
                callLogUri?.let {
                    putExtra(EXTRA_KEY_CALL_LOG_URI, callLogUri)
                }
            }
    }
}
