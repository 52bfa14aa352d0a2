package com.dalronor.smartspaces.domain.accesspoint.internal

import app.async.Promise
import com.zallevo.mobile.model.CommandResult
import connection.LockConnection

/**
 * Opens a door whose lock is of the lock SDK's kind; visible only inside this module.
 */
internal interface TapKeyOpeningProvider {
    fun open(connection: LockConnection): Promise<CommandResult>
}
