/*
 * Builds a Koin module of utility providers that closes over the given Context.
 */
package com.dalronor.util.koin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalronor.util.provider.BuildVersionProvider
import com.dalronor.util.provider.BuildVersionProviderImpl
import com.dalronor.util.provider.HandlerProvider
import com.dalronor.util.provider.SharedPreferenceProvider
import com.dalronor.util.provider.SharedPreferenceProviderImpl
import org.koin.core.module.Module
import org.koin.dsl.module

object UtilsKoinModule {

    fun module(context: Context): Module = module {

        // With override = false, Koin reports a conflict for a second definition of the same type
        // instead of replacing this one.
        single<BuildVersionProvider>(override = false) { BuildVersionProviderImpl }
        // A single HandlerProvider is kept, but each mainHandler call creates a new Handler on the
        // main Looper.
        single<HandlerProvider>(override = false) {
            object : HandlerProvider {
                override fun mainHandler(): Handler = Handler(Looper.getMainLooper())
            }
        }
        // A factory creates a new instance on each request; get() resolves the second constructor
        // argument by type from the same Koin.
        factory<SharedPreferenceProvider>(override = false) { SharedPreferenceProviderImpl(context, get()) }
    }
}
