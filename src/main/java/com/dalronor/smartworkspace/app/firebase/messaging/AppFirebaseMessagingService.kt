/*
 * Routes each incoming push message to a handler, chosen by the message's runtime class. onCreate
 * must run first: it takes the Koin container, builds the background scope and, when intercom is
 * enabled, maps the incoming-call and stop-call handlers and registers the decline receiver.
 * onDestroy undoes all of this. onMessageReceived blocks its thread until the chosen handler
 * finishes.
 */
package com.dalronor.smartworkspace.app.firebase.messaging

import android.content.Context
import android.content.IntentFilter
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.MessageHandler
import com.dalronor.intercom.push.incomingcall.IncomingCallMessageHandler
import com.dalronor.intercom.push.stopcall.StopIncomingCallMessageHandler
import com.dalronor.intercom.receiver.CancelIncomingCallBroadcastReceiver
import com.dalronor.intercom.receiver.registerNotExportedReceiver
import com.dalronor.push.PushMessage
import com.dalronor.push.DalronorFirebaseMessagingService
import com.dalronor.push.call.Call
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import timber.log.Timber

class AppFirebaseMessagingService : DalronorFirebaseMessagingService() {
    private var coroutineScope: CoroutineScope? = null

    /**
     * This is set in onCreate, and every lazy dependency below reads it, so touching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var koinInstance: Koin

    private val incomingCallMessageHandler: IncomingCallMessageHandler by lazy {
        koinInstance.get()
    }

    private val stopIncomingCallMessageHandler: StopIncomingCallMessageHandler by lazy {
        koinInstance.get()
    }

    private val cancelIncomingCallNotificationBroadcastReceiver: CancelIncomingCallBroadcastReceiver by lazy {
        koinInstance.get()
    }

    private val context: Context by lazy {
        koinInstance.get()
    }

    private val registerFirebaseDeviceTokenUseCase: RegisterFirebaseDeviceTokenUseCase by lazy {
        koinInstance.get()
    }

    private val buildConfiguration: BuildConfiguration by lazy {
        koinInstance.get()
    }

    // Exceptions thrown while handling messages are ignored
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->

    }

    /**
     * Lookup uses pushMessage::class, so only an exact class match finds a handler.
     */
    internal val messageHandlerMap: MutableMap<KClass<out PushMessage>, MessageHandler> = mutableMapOf()

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
        koinInstance = (application as App).koinApplication.koin

        // Because of SupervisorJob, one failed handler does not cancel the scope for later
        // messages.
        coroutineScope = CoroutineScope(with(BackgroundDispatcher) { Dispatchers.background } + SupervisorJob() + exceptionHandler)

        if (buildConfiguration.isIntercomEnabled) {
            messageHandlerMap[Call.Incoming::class] = incomingCallMessageHandler
            messageHandlerMap[Call.Stop::class] = stopIncomingCallMessageHandler

            /* Register a broadcast receiver to listen to the intent that is fired when
                the incoming call notification is declined */
            context.registerNotExportedReceiver(
                cancelIncomingCallNotificationBroadcastReceiver,
                IntentFilter("com.dalronor.intercom.INCOMING_CALL_NOTIFICATION_DECLINED")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")

        coroutineScope?.coroutineContext?.cancel()
        coroutineScope = null

        messageHandlerMap.clear()

        // This checks the same flag as onCreate, so the receiver is unregistered only if it was
        // registered.
        if (buildConfiguration.isIntercomEnabled) {
            context.unregisterReceiver(cancelIncomingCallNotificationBroadcastReceiver)
        }
    }

    override fun onMessageReceived(pushMessage: PushMessage) {
        Timber.d("receive: $pushMessage")
        runBlocking {
            // If a message arrives before onCreate or after onDestroy, the scope is null and this
            // throws IllegalStateException.
            checkNotNull(coroutineScope)
                .launch {
                    // A message with no mapped handler, such as any message when intercom is
                    // disabled, is dropped silently.
                    messageHandlerMap[pushMessage::class]?.handleMessage(pushMessage)
                }
                .join()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The map is empty when intercom is disabled or after onDestroy, and the token is then not
        // registered.
        if (messageHandlerMap.isEmpty()) return

        registerFirebaseDeviceTokenUseCase.execute()
    }
}
