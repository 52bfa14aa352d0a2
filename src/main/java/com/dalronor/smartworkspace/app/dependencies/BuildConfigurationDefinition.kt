/*
 * Gives Koin a BuildConfiguration that is fixed when this definition is constructed, outside the
 * container.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BuildConfiguration

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal class BuildConfigurationDefinition(private val buildConfiguration: BuildConfiguration) :
    (Scope, DefinitionParameters) -> BuildConfiguration {
    /**
     * Returns that same object on every call and ignores both scope and parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = buildConfiguration
}
