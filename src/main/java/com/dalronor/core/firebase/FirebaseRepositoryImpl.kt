/*
 * Wraps Firebase Messaging's task-based calls as suspend functions: each call switches to the
 * dispatcher, starts a Firebase task, then suspends until the task's completion listener resumes
 * it with a Result. Failures are logged and returned as Result.Error rather than thrown, both when
 * the task fails and when starting it throws.
 */
package com.dalronor.core.firebase

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

class FirebaseRepositoryImpl(
    private val firebaseMessaging: FirebaseMessaging,
    private val dispatcher: CoroutineDispatcher = with(BackgroundDispatcher) { Dispatchers.background }
) :
    FirebaseRepository {

    override suspend fun deleteToken(): Result<Unit> = withContext(dispatcher) {
        suspendCancellableCoroutine {
            try {
                firebaseMessaging.deleteToken().addOnCompleteListener { task ->
                    val result = if (task.isSuccessful) {
                        Result.Success(Unit)
                    } else {
                        // A failed task with no exception still yields an error with a generic
                        // message.
                        Result.Error(task.exception ?: Exception("Unknown error"))
                    }.onError {
                        Timber.w(it)
                    }
                    it.resume(result)
                }
            } catch (e: Exception) {
                Timber.e(e)
                it.resume(Result.Error(e))
            }
        }
    }

    override suspend fun getDeviceToken(): Result<String> = withContext(dispatcher) {
        // Unlike deleteToken, this suspension is not cancellable, so cancellation takes effect
        // only after the listener resumes.
        suspendCoroutine {
            try {
                firebaseMessaging.token.addOnCompleteListener { task ->
                    val result = getResult(task).onError { error ->
                        Timber.w(error)
                    }
                    it.resume(result)
                }
            } catch (e: Exception) {
                Timber.e(e)
                it.resume(Result.Error(e))
            }
        }
    }

    // Maps a token task to a Result: a failure keeps the task's exception, and a successful task
    // with a null token is also an error.
    private fun getResult(task: Task<String>): Result<String> {
        if (!task.isSuccessful) {
            return Result.Error(task.exception ?: Exception("Could not get token from FirebaseMessaging"))
        }
        val token = task.result
        return if (token == null) {
            Result.Error("Firebase device token was null")
        } else {
            Result.Success(token)
        }
    }
}
