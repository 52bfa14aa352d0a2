/*
 * Suspending contract for registering a Firebase device token, with the outcome wrapped in Result.
 */
package com.dalronor.push

import com.dalronor.response.Result

public interface PushNotificationController {

    public suspend fun registerFirebaseDeviceToken(token: String): Result<Unit>
}
