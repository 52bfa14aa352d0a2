/*
 * Wraps DomainModuleDeclaration in a Koin Module, so one clientId configures the whole domain
 * module.
 */
package com.dalronor.smartspaces.domain.internal.koin

import org.koin.core.module.Module
import org.koin.dsl.module

internal object DomainKoinModule {
    fun module(clientId: String): Module = module(moduleDeclaration = DomainModuleDeclaration(clientId))
}
