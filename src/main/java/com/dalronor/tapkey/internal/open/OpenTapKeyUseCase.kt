package com.dalronor.tapkey.internal.open

/**
 * Declares no members; Koin binds OpenTapKeyUseCaseImpl to it as a singleton.
 */
interface OpenTapKeyUseCase
