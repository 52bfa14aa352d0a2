package com.dalronor.tapkey.internal.login

/**
 * Declares no members; Koin binds LoginTapKeyUseCaseImpl to it as a singleton.
 */
interface LoginTapKeyUseCase
