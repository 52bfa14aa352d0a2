package com.dalronor.tapkey.internal

import com.dalronor.tapkey.TapKey
import com.dalronor.tapkey.internal.login.LoginTapKeyUseCase
import com.dalronor.tapkey.internal.open.OpenTapKeyUseCase

/**
 * Holds both use cases; Koin builds it once as the TapKey singleton.
 */
internal class TapKeyImpl(
    private val loginTapKeyUseCase: LoginTapKeyUseCase,
    private val openTapKeyUseCase: OpenTapKeyUseCase
) : TapKey
