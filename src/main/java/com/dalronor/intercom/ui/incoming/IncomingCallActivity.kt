/*
 * Shows an incoming call over the lock screen and sends the user's answer to
 * IncomingCallViewModel. onCreate loads the call from the intent extras into the view model,
 * builds the service connection from its ring duration, wires LiveData and buttons, registers two
 * receivers and binds to the connection service. Accept, decline and back each pass the connection
 * that the service connection currently holds. View-model events either open the ongoing call
 * screen or cancel the notification and finish the task. onDestroy undoes the binding and both
 * registrations made in onCreate.
 */
package com.dalronor.intercom.ui.incoming

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalronor.intercom.R
import com.dalronor.intercom.connection.CallServiceConnection
import com.dalronor.intercom.connection.ShareCallConnectionService
import com.dalronor.intercom.databinding.IncomingCallBinding
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.receiver.CancelIncomingCallBroadcastReceiver
import com.dalronor.intercom.receiver.registerNotExportedReceiver
import com.dalronor.intercom.ui.ongoing.OngoingCallActivity
import com.dalronor.intercom.usecase.incoming.newcall.NewIncomingCallUseCase
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class IncomingCallActivity : AppCompatActivity() {

    private val notificationBuilder by inject<NotificationBuilder>()
    private val newIncomingCallUseCase by inject<NewIncomingCallUseCase>()
    /**
     * Assigned in onCreate. It is read by the button listeners and onBackPressed, and unbound in
     * onDestroy.
     */
    private lateinit var serviceConnection: CallServiceConnection
    private val viewModel by viewModel<IncomingCallViewModel>()
    /**
     * Cleared in onDestroy so the view hierarchy is not held after the activity is destroyed.
     */
    private var binding: IncomingCallBinding? = null

    /**
     * finishAffinity closes this activity together with the activities below it in the task that
     * share its affinity.
     */
    private val finishActivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finishAffinity()
        }
    }

    /**
     * This receiver declines whatever broadcast it gets, so only the filter it is registered with
     * decides when it acts.
     */
    private val cancelIncomingCallNotificationBroadcastReceiver = CancelIncomingCallBroadcastReceiver()

    // ///////////////////////////
    // Lifecycle
    // ///////////////////////////

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed runs first, and the view model is told afterwards, with the
        // connection read at that moment.
        viewModel.onBackPressed(serviceConnection.getConnection())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(window) {
            // These three flags let the screen appear above the keyguard, wake the display and
            // keep it on while ringing.
            addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        // Initialize ViewModel
        viewModel.initializeIncomingCall(intent.extras)

        // getIncomingCall is valid only after initializeIncomingCall above has run.
        serviceConnection = LocalCallServiceConnection(this, newIncomingCallUseCase, lifecycleScope, viewModel.getIncomingCall().ringDuration)

        binding = IncomingCallBinding.inflate(layoutInflater).apply {

            // The ongoing call screen is started with the call carried by the event, not with this
            // activity's own intent.
            viewModel.openOngoingCallLiveData.observe(this@IncomingCallActivity) { event ->
                event.consume { incomingCall ->
                    OngoingCallActivity.start(this@IncomingCallActivity, incomingCall, false)
                }
            }

            viewModel.finishLiveData.observe(this@IncomingCallActivity) { event ->
                event.consume {
                    // Ensure notification is cancelled
                    notificationBuilder.cancelIncomingCallNotification(this@IncomingCallActivity)
                    // The notification is cancelled before the task is finished.
                    finishAffinity()
                }
            }

            viewModel.unitNameLiveData.observe(this@IncomingCallActivity) {
                // The unit name is formatted into the label string.
                whoIsCallingTextView.text = getString(R.string.label_incoming_call_message, it)
            }

            incomingCallAcceptButton.setOnClickListener {
                // The connection is read at click time, not when the listener is set.
                viewModel.acceptCall(serviceConnection.getConnection())
            }

            incomingCallDeclineButton.setOnClickListener {
                viewModel.declineCall(serviceConnection.getConnection())
            }
        }

        // Not exported, so only broadcasts from this app can close the screen: the call ended, or
        // was answered from the notification.
        registerNotExportedReceiver(
            finishActivityBroadcastReceiver,
            IntentFilter("INCOMING_CALL_DECLINED_ACTION").apply {
                // A broadcast with either action finishes the task.
                addAction("com.dalronor.intercom.INCOMING_CALL_NOTIFICATION_ACCEPTED")
            }
        )
        // A decline from the notification reaches CancelIncomingCallBroadcastReceiver. It declines
        // with the connection it peeks from the service.
        registerNotExportedReceiver(
            cancelIncomingCallNotificationBroadcastReceiver,
            IntentFilter("com.dalronor.intercom.INCOMING_CALL_NOTIFICATION_DECLINED")
        )

        // binding was assigned just above, so the check cannot fail here.
        setContentView(requireNotNull(binding).root)

        // With flags 0 there is no BIND_AUTO_CREATE, so this binds to the service only if it
        // exists and does not create it.
        bindService(ShareCallConnectionService.createIntent(applicationContext), serviceConnection, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null

        // Each call here pairs with a registration in onCreate. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unbindService(serviceConnection)
        unregisterReceiver(finishActivityBroadcastReceiver)
        unregisterReceiver(cancelIncomingCallNotificationBroadcastReceiver)
    }

    companion object {
        fun createIntent(context: Context, incomingCall: IncomingCall) = Intent(Intent.ACTION_MAIN, null)
            .apply {
                // NEW_TASK allows starting this activity from a non-activity context.
                // NO_USER_ACTION keeps the activity that is sent to the background from getting
                // onUserLeaveHint.
                flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION)

                setClass(context, IncomingCallActivity::class.java)

                // These extras are read back by initializeIncomingCall in onCreate.
                putExtras(incomingCall.bundle())
            }
    }
}
