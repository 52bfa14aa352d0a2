/*
 * A WorkManager factory that builds RegisterPushNotificationTokenWorker itself. It then fills the
 * worker's lateinit dependencies from Koin, so they are set before WorkManager calls doWork.
 */
package com.dalronor.smartworkspace.app.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.push.PushNotificationController
import org.koin.core.component.KoinComponent

class DalronorWorkerFactory :
    WorkerFactory(),
    KoinComponent {

    // use the WorkerFactory to inject dependencies
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? =
        when (workerClassName) {
            // WorkManager passes the fully qualified class name, so matching is done on that name.
            // For any other name the factory returns null, which leaves WorkManager to create the
            // worker its default way.
            RegisterPushNotificationTokenWorker::class.java.name -> RegisterPushNotificationTokenWorker(
                appContext,
                workerParameters
            ).apply {
                pushNotificationController = getKoin().get<PushNotificationController>()
                firebaseRepository = getKoin().get<FirebaseRepository>()
            }
            else ->
                null
        }
}
