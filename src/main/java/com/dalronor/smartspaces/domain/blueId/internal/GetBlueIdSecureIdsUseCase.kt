/*
 * Exposes the BlueID secure object ids as a flow of sets, so no id appears twice.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import kotlinx.coroutines.flow.Flow

/**
 * The secure object ids the BlueID SDK holds keys for, kept fresh while collected.
 */
interface GetBlueIdSecureIdsUseCase {
    val secureObjectIdsFlow: Flow<Set<String>>
}
