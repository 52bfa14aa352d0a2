/*
 * Runs one complete box session through PostBoxInteractor. Init must come before connect, and the
 * finally block pairs every init that returned with a shutdown.
 */
package com.dalronor.smartspaces.domain.postbox.internal

import android.app.Application
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox

internal class OpenPostBoxUseCaseImpl(
    private val postBoxInteractor: PostBoxInteractor
) : OpenPostBoxUseCase {

    /**
     * Connects to the box, authenticates when it has credentials, opens it and shuts the
     * connection down; the first failing step's Error is returned.
     */
    override suspend fun execute(nearbyPostBox: NearbyPostBox, application: Application): Result<Unit> {
        // Uses no mocked service and no notification channel. It runs before the try, so shutdown
        // follows only an init that returned.
        postBoxInteractor.init(application, false, false)
        try {
            val connected = postBoxInteractor.connect(nearbyPostBox.bluetoothDevice)
            if (connected is Result.Error) return connected
            val credentials = nearbyPostBox.postBox.postBoxCredentials
            // A box without credentials is opened straight after connecting.
            if (credentials != null) {
                val authenticated = postBoxInteractor.authenticate(credentials)
                if (authenticated is Result.Error) return authenticated
            }
            return postBoxInteractor.open()
        } finally {
            // Runs on every exit after init, including early Error returns, exceptions and
            // cancellation.
            postBoxInteractor.shutdown(application)
        }
    }
}
