/*
 * Binds the MessagePresenter interface to a new ToastMessagePresenter, which needs nothing from
 * the scope.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.message.ToastMessagePresenter

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object MessagePresenterDefinition : (Scope, DefinitionParameters) -> MessagePresenter {
    /**
     * Scope and parameters are unused, so nothing has to be registered before this definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ToastMessagePresenter()
}
