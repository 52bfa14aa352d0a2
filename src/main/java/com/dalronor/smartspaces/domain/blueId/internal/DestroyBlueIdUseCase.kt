/*
 * A fire-and-forget command that can be called from code that does not suspend.
 */
package com.dalronor.smartspaces.domain.blueId.internal

/**
 * Removes the BlueID SDK's data in the background; returns at once.
 */
interface DestroyBlueIdUseCase {
    fun executeAsync()
}
