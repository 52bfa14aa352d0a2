/*
 * Contract for starting a BlueID sync through a plain, non-suspending call that returns nothing.
 */
package com.dalronor.smartspaces.domain.blueId.internal

interface SyncBlueIdUseCase {

    fun executeAsync()
}
