/*
 * Supplies the system KeyguardManager by asking the resolved Application for the keyguard service
 * and casting the result. The cast throws if the lookup returns null or another type.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KeyguardManagerDefinition : Function2<Scope, DefinitionParameters, KeyguardManager> {

    override fun invoke(scope: Scope, params: DefinitionParameters): KeyguardManager {
        val application :Application = scope.get()
        return application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }
}
