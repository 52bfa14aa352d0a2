package com.dalronor.tapkey.internal.open

import app.async.Promise
import com.zallevo.mobile.model.CommandResult
import connection.LockConnection

/**
 * Koin binds OpenTapKeyUseCaseImpl to it as a singleton.
 */
interface OpenTapKeyUseCase {
    fun open(connection: LockConnection): Promise<CommandResult>
}
