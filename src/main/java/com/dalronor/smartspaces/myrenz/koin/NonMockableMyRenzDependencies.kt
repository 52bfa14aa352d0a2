/*
 * Declares the BLE callback singleton in its own module, which MyRenzKoinModule.allModules appends
 * so MyRenzController can resolve it.
 */
package com.dalronor.smartspaces.myrenz.koin

import com.dalronor.smartspaces.myrenz.MyRenzBleServiceCallback
import org.koin.core.module.Module
import org.koin.dsl.module

object NonMockableMyRenzDependencies {

    fun module(): Module = module(createdAtStart = false, override = false) {
        single<MyRenzBleServiceCallback> { MyRenzBleServiceCallback() }
    }
}
