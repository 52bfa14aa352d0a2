package com.dalronor.tapkey.internal

import com.dalronor.smartspaces.domain.accesspoint.internal.TapKeyOpeningProvider
import com.dalronor.tapkey.TapKey

/**
 * Wraps the TapKey singleton, which Koin supplies through get() in TapKeyKoinModule.
 */
class TapKeyOpeningProviderImpl(private val tapKey: TapKey) : TapKeyOpeningProvider
