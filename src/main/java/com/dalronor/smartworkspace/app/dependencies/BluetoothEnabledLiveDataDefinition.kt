/*
 * Gives Koin a BluetoothEnabledLiveData built from the scope's Context, and ignores any definition
 * parameters.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.content.Context

import com.dalronor.smartworkspace.app.bluetooth.BluetoothEnabledLiveData

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object BluetoothEnabledLiveDataDefinition : (Scope, DefinitionParameters) -> BluetoothEnabledLiveData {
    /**
     * Builds a new instance on every call; only the way this definition is registered decides
     * whether Koin reuses it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        BluetoothEnabledLiveData(scope.get(Context::class))
}
