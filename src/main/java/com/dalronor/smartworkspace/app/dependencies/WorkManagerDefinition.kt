/*
 * Exposes WorkManager through Koin, obtained from the scope's Context.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.content.Context

import androidx.work.WorkManager

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object WorkManagerDefinition : (Scope, DefinitionParameters) -> WorkManager {
    /**
     * WorkManager.getInstance returns the process-wide WorkManager, so repeated resolutions yield
     * the same object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        WorkManager.getInstance(scope.get<Context>(Context::class))
}
