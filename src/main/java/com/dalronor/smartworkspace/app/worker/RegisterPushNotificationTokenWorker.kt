/*
 * A background job that sends the device's Firebase token to the backend through
 * PushNotificationController. doWork first asks FirebaseRepository for the token. A missing token
 * ends the job as failed, and a failed upload asks WorkManager to retry. createWorkRequest builds
 * the one-time request for this worker, which waits for a network connection and backs off
 * linearly between retries.
 */
package com.dalronor.smartworkspace.app.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.push.PushNotificationController
import com.dalronor.response.Result as ResponseResult
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RegisterPushNotificationTokenWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Both fields must be set by DalronorWorkerFactory before doWork runs. Otherwise the first
     * access throws UninitializedPropertyAccessException.
     */
    internal lateinit var firebaseRepository: FirebaseRepository
    internal lateinit var pushNotificationController: PushNotificationController

    override suspend fun doWork(): ListenableWorker.Result {
        // When no token can be read, failure() ends this request with no further attempts.
        return when (val result = firebaseRepository.getDeviceToken()) {
            is ResponseResult.Error -> {
                Timber.d("no firebase device token available")
                ListenableWorker.Result.failure()
            }
            is ResponseResult.Success -> {
                val deviceToken = result.data
                when (val labsRegisterResult = pushNotificationController.registerFirebaseDeviceToken(deviceToken)) {
                    is ResponseResult.Success -> {
                        Timber.d("successfully transmitted firebase device token to backend")
                        ListenableWorker.Result.success()
                    }
                    is ResponseResult.Error -> {
                        Timber.d(
                            "error while transmitting firebase device token, " +
                                "schedule a retry, reason: ${labsRegisterResult.throwable}"
                        )
                        // retry() reschedules the work using the backoff criteria set in
                        // createWorkRequest.
                        ListenableWorker.Result.retry()
                    }
                }
            }
        }
    }

    companion object {
        fun createWorkRequest(): WorkRequest {
            val builder = OneTimeWorkRequest.Builder(RegisterPushNotificationTokenWorker::class.java)
            // Linear backoff multiplies the 10-minute delay by the attempt count, so retries come
            // about 10, 20, then 30 minutes after each failed run.
            builder.setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // With a CONNECTED network constraint, the request is held back until some network is
            // available.
            builder.setConstraints(constraints)

            // The tag lets callers query or cancel this work by tag.
            builder.addTag("RegisterPushNotificationTokenWorker")
            return builder.build()
        }
    }
}
