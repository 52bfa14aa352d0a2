/*
 * Produces a Handler tied to a lifecycle. The caller must pass a LifecycleOwner as the first
 * definition parameter, and the LifecycleHandlerFactory resolved from the scope creates the
 * Handler for it.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import com.dalronor.smartworkspace.app.utils.LifecycleHandlerFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HandlerDefinition : Function2<Scope, DefinitionParameters, Handler> {

    override fun invoke(scope: Scope, params: DefinitionParameters): Handler {
        val lifecycleOwner: LifecycleOwner = params.component1()
        val lifecycleHandlerFactory: LifecycleHandlerFactory = scope.get()
        return lifecycleHandlerFactory.create(lifecycleOwner)
    }
}
