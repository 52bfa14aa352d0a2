/*
 * Schedules background registration of the push notification token, but only for a logged-in user.
 * Before enqueueing a fresh request from the worker class, it cancels any work under the worker's
 * tag.
 */
package com.dalronor.smartworkspace.app.firebase

import androidx.work.WorkManager
import com.dalronor.core.isUserLoggedIn
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.worker.RegisterPushNotificationTokenWorker

class RegisterFirebaseDeviceTokenUseCaseImpl(
    private val workManager: WorkManager,
    private val userManager: UserManager
) : RegisterFirebaseDeviceTokenUseCase {

    override fun execute() {
        // With no logged-in user, it returns before touching WorkManager, so nothing is cancelled
        // or queued.
        if (!userManager.isUserLoggedIn()) return

        // Cancels any work tagged with this name before a fresh request is enqueued.
        workManager.cancelAllWorkByTag("RegisterPushNotificationTokenWorker")

        workManager.enqueue(RegisterPushNotificationTokenWorker.createWorkRequest())
    }
}
