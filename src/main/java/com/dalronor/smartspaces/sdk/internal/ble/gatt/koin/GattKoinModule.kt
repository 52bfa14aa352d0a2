/*
 * Contributes an empty Koin module, so loading it adds no definitions.
 */
package com.dalronor.smartspaces.sdk.internal.ble.gatt.koin

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * GATT needs nothing of its own in the container: GattManager is bound by SdkKoinModule.
 */
internal object GattKoinModule {
    fun module(): Module = module { }
}
