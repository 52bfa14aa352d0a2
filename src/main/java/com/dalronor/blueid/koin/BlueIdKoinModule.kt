/*
 * Koin module where each get() is resolved by the type the constructor needs. It binds the BlueID
 * mobile device, built from the app Context; the wrapper around it; BlueIdOpening; and the data
 * source, built from two resolved values.
 */
package com.dalronor.blueid.koin

import android.content.Context
import com.dalronor.blueid.BlueIdOpening
import com.dalronor.blueid.BlueIdSDKWrapper
import com.dalronor.blueid.BlueIdSDKWrapperImpl
import com.dalronor.blueid.BlueIdSdkDataSourceImpl
import com.dalronor.smartspaces.domain.blueId.internal.BlueIDSdkDataSource
import de.baimos.blueid.sdk.api.BlueIDMobileDevice
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The BlueID SDK behind the domain's BlueIDSdkDataSource. All singles: the opening status belongs
 * to the one BlueIdOpening that opens.
 */
object BlueIdKoinModule {
    fun allModules(): List<Module> = listOf(
        module {
            // Resolution fails here unless another loaded module provides a Context.
            single { BlueIDMobileDevice(get<Context>()) }
            single<BlueIdSDKWrapper> { BlueIdSDKWrapperImpl(get()) }
            single { BlueIdOpening(get()) }
            single<BlueIDSdkDataSource> { BlueIdSdkDataSourceImpl(get(), get()) }
        }
    )
}
