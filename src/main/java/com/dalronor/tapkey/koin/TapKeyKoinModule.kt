package com.dalronor.tapkey.koin

import android.app.Application
import com.dalronor.smartspaces.domain.accesspoint.internal.TapKeyOpeningProvider
import com.dalronor.tapkey.TapKey
import com.dalronor.tapkey.internal.TapKeyImpl
import com.dalronor.tapkey.internal.TapKeyOpeningProviderImpl
import com.dalronor.tapkey.internal.login.LoginTapKeyUseCase
import com.dalronor.tapkey.internal.login.LoginTapKeyUseCaseImpl
import com.dalronor.tapkey.internal.open.OpenTapKeyUseCase
import com.dalronor.tapkey.internal.open.OpenTapKeyUseCaseImpl
import app.lock.ServiceFactory
import org.koin.dsl.module

object TapKeyKoinModule {
    /**
     * Private, so these bindings are loaded only together with their SDK dependencies, through
     * allModules.
     */
    private fun module() = module {
        // Declaration order does not matter: Koin resolves get() when a single is first requested.
        single<TapKeyOpeningProvider> { TapKeyOpeningProviderImpl(get()) }
        single<TapKey> { TapKeyImpl(get(), get()) }
        single<LoginTapKeyUseCase> {
            // ServiceFactory is not declared in this module; another module loaded alongside it must bind it.
            LoginTapKeyUseCaseImpl(get<ServiceFactory>().userManager)
        }
        single<OpenTapKeyUseCase> {
            with(get<ServiceFactory>()) {
                // Both collaborators come from the one ServiceFactory singleton.
                OpenTapKeyUseCaseImpl(
                    bleLockCommunicator = bleLockCommunicator,
                    commandExecutionFacade = commandExecutionFacade
                )
            }
        }
    }

    /**
     * Use this entry point from your Android Application class to easily inject tapkey to the DI graph:
     *
     * ```
     *     class MyTapKeyConfiguredApplication : Application() {
     *         override fun onCreate() {
     *             TapKeyKoinModule.allModules(this).apply {
     *                 startKoin {
     *                     modules(this)
     *                 }
     *             }
     *         }
     *     }
     * ```
     *
     */
    fun allModules(application: Application) = module() +
        NonMockableTapKeyDependencies.module(application)
}
