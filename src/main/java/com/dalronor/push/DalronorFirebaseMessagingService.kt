/*
 * Picks the first registered parser that accepts a Firebase message's data map, parses the message
 * on this service's background scope while the receiving thread waits, and passes the resulting
 * PushMessage to the subclass. The scope exists only between onCreate and onDestroy, so messages
 * handled outside that window fail at checkNotNull. Parsers are taken from Koin when the service
 * is constructed, and parserSet is rebuilt whenever Koin reports a change.
 */
package com.dalronor.push

import android.annotation.SuppressLint

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dalronor.push.call.internal.incomingcall.IncomingCallPushNotificationParser
import com.dalronor.push.call.internal.stopcall.StopIncomingCallPushNotificationParser
import com.dalronor.util.couroutine.BackgroundDispatcher
import com.dalronor.util.koin.DalronorKoinComponent

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.koin.core.Koin

import timber.log.Timber

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class DalronorFirebaseMessagingService : FirebaseMessagingService(), DalronorKoinComponent {
    /**
     * Null before onCreate and after onDestroy.
     */
    private var coroutineScope: CoroutineScope? = null
    private var incomingCallPushNotificationParser: IncomingCallPushNotificationParser =
        getKoin().get()
    private var stopIncomingCallPushNotificationParser: StopIncomingCallPushNotificationParser =
        getKoin().get()

    /**
     * Failures thrown by coroutines on the scope are logged rather than crashing the process.
     */
    private val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }

    /**
     * mutableSetOf keeps insertion order, so find tries the incoming-call parser before the stop
     * parser.
     */
    private val parserSet = mutableSetOf(
        incomingCallPushNotificationParser,
        stopIncomingCallPushNotificationParser
    )

    override fun onCreate() {
        super.onCreate()
        // SupervisorJob stops one failed child from cancelling the rest of the scope.
        coroutineScope =
            CoroutineScope(with(BackgroundDispatcher) { Dispatchers.background } + SupervisorJob() + exceptionHandler)

        registerKoinChangeListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineScope?.coroutineContext?.cancel()
        coroutineScope = null

        // Messages that arrive after this point match no parser and are dropped.
        parserSet.clear()

        unregisterKoinChangeListener()
    }

    override fun onKoinChanged(koin: Koin) {
        Timber.d("onKoinApplicationChanged")

        incomingCallPushNotificationParser = koin.get()
        stopIncomingCallPushNotificationParser = koin.get()

        // The set is cleared before the new instances are added, so parsers from the previous Koin
        // instance are not kept.
        parserSet.clear()
        parserSet.add(incomingCallPushNotificationParser)
        parserSet.add(stopIncomingCallPushNotificationParser)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Timber.d("onMessageReceived: ${remoteMessage.data}")

        // A message that no parser accepts is ignored without any logging beyond the debug line
        // above.
        val dalronorPushNotificationParser = parserSet.find { parser ->
            parser.canParseMessage(remoteMessage.data)
        } ?: return

        // Parsing is done on the service scope while the calling thread waits for the result
        runBlocking {
            // runBlocking holds the calling thread until parsing finishes on the scope's
            // dispatcher.
            withContext(checkNotNull(coroutineScope).coroutineContext) {
                dalronorPushNotificationParser.parseMessage(remoteMessage.data)
            }
        }.onSuccess { pushMessage ->
            Timber.d("de-serialized push message: $pushMessage")

            onMessageReceived(pushMessage)
        }.onError { throwable ->
            Timber.e(throwable)
        }
    }

    /**
     * Called once for each successfully parsed message, on the thread that ran
     * onMessageReceived(RemoteMessage).
     */
    abstract fun onMessageReceived(pushMessage: PushMessage)
}
