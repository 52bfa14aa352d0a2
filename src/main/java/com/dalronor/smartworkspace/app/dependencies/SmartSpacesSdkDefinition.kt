/*
 * Creates the SmartSpacesSdk by passing the scope's Application and BuildConfiguration to
 * SmartSpaceSdkFactory.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application

import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartworkspace.app.utils.SmartSpaceSdkFactory

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object SmartSpacesSdkDefinition : (Scope, DefinitionParameters) -> SmartSpacesSdk {
    /**
     * The BuildConfiguration may come from BuildConfigurationDefinition, which returns an object
     * fixed at setup. Both values must therefore be resolvable before the SDK is requested.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        SmartSpaceSdkFactory.create(scope.get<Application>(), scope.get<BuildConfiguration>())
}
