/*
 * Presents one UserManager while forwarding each call to whichever manager instance() currently
 * returns, so callers keep one reference when swap replaces it. Login, password and logout calls
 * go straight to that manager. Status is a single MediatorLiveData: StatusObserver watches
 * instanceLiveData() and re-points the mediator at each new manager's status source, and every
 * forwarded status passes through processStatus before being stored.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.model.User

import org.koin.core.Koin
import org.koin.core.annotation.KoinInternal

internal class UserManagerDecorator(first: UserManager) : AbstractDecorator<UserManager>(first), UserManager {
    /**
     * Built once at construction, so getStatusLiveData returns the same object across swaps.
     */
    private val status: LiveData<UserManager.Status> = initStatus()

    private fun initStatus(): LiveData<UserManager.Status> {
        return MediatorLiveData<UserManager.Status>().apply {
            addSource(instanceLiveData(), StatusObserver(this))
        }
    }

    @OptIn(KoinInternal::class)
    override fun swap(koin: Koin) {
        // Resolves a UserManager from the Koin root scope with no qualifier or parameters and
        // hands it to the base swap.
        swap(koin.scopeRegistry.rootScope.get<UserManager>(UserManager::class, null, null))
    }

    override suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit> =
        instance().usernamePasswordLogin(username, password)

    override suspend fun oAuthLogin(redirectedUri: String): Result<Unit> =
        instance().oAuthLogin(redirectedUri)

    override suspend fun externalTokenLogin(authenticationToken: String): Result<Unit> =
        instance().externalTokenLogin(authenticationToken)

    override suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> =
        instance().changePassword(currentPassword, newPassword)

    override fun logout() {
        instance().logout()
    }

    override fun getStatusLiveData(): LiveData<UserManager.Status> = status

    override fun getUserLiveData(): LiveData<Response<User, Void>> = nullValueOnSwap {
        it.getUserLiveData()
    }

    companion object {
        private class StatusObserver(private val result: MediatorLiveData<UserManager.Status>) : Observer<UserManager> {
            /**
             * The status LiveData currently feeding the mediator; null before any manager arrives
             * or after a null one.
             */
            private var source: LiveData<UserManager.Status>? = null
            override fun onChanged(manager: UserManager?) {
                val newSource = manager?.getStatusLiveData()
                // MediatorLiveData throws if a source is added again with a different observer, so
                // an unchanged source is skipped.
                if (source == newSource) {
                    return
                }
                // Detached first so a replaced manager can no longer write into the mediator.
                source?.let { result.removeSource(it) }
                source = newSource
                newSource?.let {
                    result.addSource(it) {
                        result.setStatus(it)
                    }
                }
            }

            private fun MediatorLiveData<UserManager.Status>.setStatus(status: UserManager.Status) {
                // The mediator's current value serves as the old status, so a LoggingOut from the
                // previous manager can shape the next status.
                value = processStatus(status, value)
            }
        }

        // Carries the reason and message of a logout over to the following NotLoggedIn status
        internal fun processStatus(newStatus: UserManager.Status, oldStatus: UserManager.Status?): UserManager.Status {
            // For example, LoggingOut with a reason and message followed by NotLoggedIn yields
            // NotLoggedIn with that reason and message; a null old status or any other pair
            // returns newStatus as is.
            return if (oldStatus is UserManager.Status.LoggingOut && newStatus is UserManager.Status.NotLoggedIn) {
                UserManager.Status.NotLoggedIn(
                    oldStatus.reason,
                    oldStatus.message
                )
            } else {
                newStatus
            }
        }
    }
}
