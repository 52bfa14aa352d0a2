/*
 * Implements TapKey by delegating door opening to the injected open use case.
 */
package com.dalronor.tapkey.internal

import app.async.Promise
import com.dalronor.tapkey.TapKey
import com.zallevo.mobile.model.CommandResult
import connection.LockConnection
import com.dalronor.tapkey.internal.login.LoginTapKeyUseCase
import com.dalronor.tapkey.internal.open.OpenTapKeyUseCase

internal class TapKeyImpl(
    private val loginTapKeyUseCase: LoginTapKeyUseCase,
    private val openTapKeyUseCase: OpenTapKeyUseCase
) : TapKey {
    /**
     * The use case's promise, result or failure, comes back unchanged.
     */
    override fun open(connection: LockConnection): Promise<CommandResult> = openTapKeyUseCase.open(connection)
}
