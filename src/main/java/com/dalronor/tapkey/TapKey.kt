package com.dalronor.tapkey

import app.async.Promise
import com.zallevo.mobile.model.CommandResult
import connection.LockConnection

/**
 * The lock SDK as the app's door opening sees it.
 */
interface TapKey {
    /** Runs the lock command over an open connection to a lock of this kind. */
    fun open(connection: LockConnection): Promise<CommandResult>
}
