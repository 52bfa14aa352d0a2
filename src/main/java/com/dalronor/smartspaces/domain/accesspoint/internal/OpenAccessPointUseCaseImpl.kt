/*
 * Declares a module-internal implementation that holds an untyped provider list and has no members
 * of its own.
 */
package com.dalronor.smartspaces.domain.accesspoint.internal

internal class OpenAccessPointUseCaseImpl(
    private val openingProviders: List<Any>
) : OpenAccessPointUseCase
