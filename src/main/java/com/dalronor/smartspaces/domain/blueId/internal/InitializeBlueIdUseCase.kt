/*
 * Contract for a suspending initialization step that yields a String Result.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result

interface InitializeBlueIdUseCase {
    suspend fun execute(): Result<String>
}
