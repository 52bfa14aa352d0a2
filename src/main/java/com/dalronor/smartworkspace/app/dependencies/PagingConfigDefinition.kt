/*
 * Supplies the PagedList configuration: pages of 100 items with placeholders turned off.
 */
package com.dalronor.smartworkspace.app.dependencies

import androidx.paging.PagedList

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object PagingConfigDefinition : (Scope, DefinitionParameters) -> PagedList.Config {
    /**
     * With placeholders off, the list's size grows as pages load rather than showing the full
     * count at once.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        PagedList.Config
            .Builder()
            .setEnablePlaceholders(false)
            .setPageSize(100)
            .build()
}
