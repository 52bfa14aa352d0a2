/*
 * Creates a KoinModulesFactory that captures the SDK's configuration values and builds the Koin
 * module list for the whole SDK on each call. The Kreator calls createModules on the first load
 * and on every reload, passing itself as the DependencyReload, which only the SDK module receives.
 * Single modules come first, followed by the module lists from the TapKey, MyRenz, BlueId and
 * backend components.
 */
package com.dalronor.smartspaces.sdk.internal.dependencies

import android.app.Application
import android.content.Context
import com.dalronor.blueid.koin.BlueIdKoinModule
import com.dalronor.encryption.koin.EncryptionKoinModule
import com.dalronor.smartspaces.backend.dependecies.BackendKoinModule
import com.dalronor.smartspaces.blescanner.koin.BleScannerKoinModule
import com.dalronor.smartspaces.data.koin.DataKoinModule
import com.dalronor.smartspaces.domain.internal.koin.DomainKoinModule
import com.dalronor.smartspaces.myrenz.koin.MyRenzKoinModule
import com.dalronor.smartspaces.payload.koin.PayloadKoinModule
import com.dalronor.smartspaces.qrcode.koin.QrCodeKoinModule
import com.dalronor.smartspaces.sdk.internal.ble.gatt.koin.GattKoinModule
import com.dalronor.tapkey.koin.TapKeyKoinModule
import com.dalronor.util.koin.DependencyReload
import com.dalronor.util.koin.KoinModulesFactory
import com.dalronor.util.koin.UtilsKoinModule
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import org.koin.core.module.Module
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.ScalarType
import org.koin.dsl.module

internal fun createKoinModuleFactory(
    context: Context,
    application: Application,
    baseHttpUrl: HttpUrl,
    clientId: String,
    certificatePinner: CertificatePinner,
    adapters: Map<ScalarType, CustomTypeAdapter<*>>
) = object : KoinModulesFactory {
    // The captured parameters stay the same across reloads, while the inline context module is
    // created anew on each call.
    override fun createModules(dependencyReload: DependencyReload): List<Module> =
        listOf(
            module {
                // Registers the passed Context as a singleton so that other modules can resolve it
                // by type.
                single { context }
            },
            SdkKoinModule.module(dependencyReload),
            DataKoinModule.module(context),
            PayloadKoinModule.module(),
            QrCodeKoinModule.module(),
            DomainKoinModule.module(clientId),
            UtilsKoinModule.module(context),
            BleScannerKoinModule.module(),
            GattKoinModule.module(),
            EncryptionKoinModule.module()
        ) +
            TapKeyKoinModule.allModules(application) +
            MyRenzKoinModule.allModules() +
            BlueIdKoinModule.allModules() +
            BackendKoinModule.allModules(baseHttpUrl, clientId, certificatePinner, adapters)
}
