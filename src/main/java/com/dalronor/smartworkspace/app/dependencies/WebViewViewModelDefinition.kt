/*
 * Gives Koin a WebViewViewModel that is built with no dependencies.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.screen.webview.WebViewViewModel

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object WebViewViewModelDefinition : (Scope, DefinitionParameters) -> WebViewViewModel {
    /**
     * Scope and parameters are unused, and a new instance is created on each call.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        WebViewViewModel()
}
