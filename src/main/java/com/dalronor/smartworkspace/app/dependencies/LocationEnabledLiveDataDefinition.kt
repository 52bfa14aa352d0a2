/*
 * Gives Koin a LocationEnabledLiveData built from the scope's Context and LocationManager.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.content.Context
import android.location.LocationManager

import com.dalronor.smartworkspace.app.location.LocationEnabledLiveData

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object LocationEnabledLiveDataDefinition : (Scope, DefinitionParameters) -> LocationEnabledLiveData {
    /**
     * Arguments go in constructor order: Context first, then LocationManager. Both must be
     * resolvable in the scope, and the definition parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        LocationEnabledLiveData(scope.get(Context::class), scope.get(LocationManager::class))
}
