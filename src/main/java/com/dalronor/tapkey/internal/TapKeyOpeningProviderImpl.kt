/*
 * Adapts a TapKey to TapKeyOpeningProvider, passing each connection through and returning the
 * TapKey promise as is.
 */
package com.dalronor.tapkey.internal

import com.dalronor.smartspaces.domain.accesspoint.internal.TapKeyOpeningProvider
import app.async.Promise
import com.dalronor.tapkey.TapKey
import com.zallevo.mobile.model.CommandResult
import connection.LockConnection

class TapKeyOpeningProviderImpl(private val tapKey: TapKey) : TapKeyOpeningProvider {
    override fun open(connection: LockConnection): Promise<CommandResult> = tapKey.open(connection)
}
