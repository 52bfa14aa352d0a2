/*
 * Maps the backend's status into the user status through a mediator, and lets login and password
 * calls run only until logout. Logout is one-way: afterwards the mediator stops following the
 * backend, so LoggingOut stays, and every suspend call returns LoggedOutException. The logout
 * steps are the logout use case on the background dispatcher, then BlueID destruction, then
 * cancelling the Android cancellation, and last the dependency reload.
 */
package com.dalronor.smartspaces.sdk.internal.usermanager

import androidx.lifecycle.LiveData
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ExportLiveData
import com.dalronor.observable.MediatorObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.BackendStatus
import com.dalronor.smartspaces.backend.user.BackendUserRepository
import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCase
import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCase
import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCase
import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.UsernamePasswordLoginUseCase
import com.dalronor.smartspaces.exception.LoggedOutException
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.model.User
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import com.dalronor.util.koin.DependencyReload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Logs in through the domain use cases and tells the login state from the backend's. logout()
 * clears the local login and rebuilds the SDK's container; this instance then refuses every call.
 */
internal class UserManagerImpl(
    private val backendInterface: BackendInterface,
    private val androidCancellation: Cancellation,
    private val androidCancellationReset: Cancellation,
    private val destroyBlueIdUseCase: DestroyBlueIdUseCase,
    private val dependencyReload: DependencyReload,
    private val usernamePasswordLoginUseCase: UsernamePasswordLoginUseCase,
    private val oAuthLoginUseCase: OAuthLoginUseCase,
    private val externalTokenLoginUseCase: ExternalTokenLoginUseCase,
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val logoutUserUseCase: LogoutUserUseCase
) : UserManager {

    /**
     * Set once by logout and never reset; it gates both the status source and the suspend calls.
     */
    private val loggedOut = AtomicBoolean(false)
    /**
     * Main dispatcher, so every logout step after the logout use case runs on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Each backend status is converted by toStatus unless logout has begun; that check keeps a
     * late backend update from overwriting LoggingOut.
     */
    private val status = MediatorObservableData<UserManager.Status>().apply {
        addSource(backendInterface.status) { backendStatus ->
            if (!loggedOut.get()) value = toStatus(backendStatus)
        }
    }

    val userStatusObservable: ObservableData<UserManager.Status> = status

    /**
     * Created once, so every caller of getStatusLiveData gets the same LiveData.
     */
    private val statusLiveData = ExportLiveData(userStatusObservable)

    override fun getStatusLiveData(): LiveData<UserManager.Status> = statusLiveData

    /**
     * The cast throws if the backend interface is not a BackendUserRepository. A user with a null
     * id gets an empty id, and every call builds a new LiveData wrapper.
     */
    override fun getUserLiveData(): LiveData<Response<User, Void>> =
        ExportLiveData(Transformations.map((backendInterface as BackendUserRepository).user) { response ->
            Response<User, Void>(response.status, response.data?.let { User(it.id.orEmpty(), it.fullName, it.email) }, null, response.exception)
        })

    override suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit> =
        whileActive { usernamePasswordLoginUseCase.execute(username, password) }

    override suspend fun oAuthLogin(redirectedUri: String): Result<Unit> =
        whileActive { oAuthLoginUseCase.execute(redirectedUri) }

    override suspend fun externalTokenLogin(authenticationToken: String): Result<Unit> =
        whileActive { externalTokenLoginUseCase.execute(authenticationToken) }

    override suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> =
        whileActive { changePasswordUseCase.execute(currentPassword, newPassword) }

    override fun logout() {
        // compareAndSet lets the sequence run once even when logout is called twice or from two
        // threads; later calls return at once.
        if (!loggedOut.compareAndSet(false, true)) return
        // Posted at once, so observers see LoggingOut before the slower steps below finish.
        status.postValue(UserManager.Status.LoggingOut(UserManager.Reason.UserRequest, null))
        scope.launch {
            // The steps run one after another; if the logout use case throws, the steps after it
            // are skipped.
            withContext(Dispatchers.background) { logoutUserUseCase.execute() }
            destroyBlueIdUseCase.executeAsync()
            androidCancellation.cancel()
            dependencyReload.onReloadDependencies()
        }
    }

    /**
     * The flag is read once before the call, so a login already running when logout begins still
     * completes.
     */
    private suspend fun whileActive(block: suspend () -> Result<Unit>): Result<Unit> =
        if (loggedOut.get()) Result.Error(LoggedOutException("UserManager")) else block()

    companion object {
        // LoginFailed and EncryptionFailed both become NotLoggedIn carrying the backend's message;
        // ForceLogout becomes LoggingOut with reason SessionExpired.
        internal fun toStatus(backendStatus: BackendStatus): UserManager.Status = when (backendStatus) {
            BackendStatus.Ready -> UserManager.Status.Ready
            BackendStatus.Initializing -> UserManager.Status.Initializing
            BackendStatus.NotLoggedIn -> UserManager.Status.NotLoggedIn(null, null)
            is BackendStatus.LoginFailed -> UserManager.Status.NotLoggedIn(null, backendStatus.message)
            is BackendStatus.EncryptionFailed -> UserManager.Status.NotLoggedIn(null, backendStatus.message)
            is BackendStatus.ForceLogout -> UserManager.Status.LoggingOut(UserManager.Reason.SessionExpired, backendStatus.message)
        }
    }
}
