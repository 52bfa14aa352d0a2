/*
 * Binds the BluetoothError interface to BluetoothErrorImpl, using the UnitController found in the
 * resolving scope.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BluetoothError
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartworkspace.app.utils.BluetoothErrorImpl

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object BluetoothErrorDefinition : (Scope, DefinitionParameters) -> BluetoothError {
    /**
     * Anyone who asks for BluetoothError gets this implementation, so a UnitController must be
     * resolvable in the same scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        BluetoothErrorImpl(scope.get(UnitController::class))
}
