/*
 * Koin module that registers the factory and both id data sources as singletons. The factory's
 * SharedPreferenceProvider is resolved from elsewhere in the graph.
 */
package com.dalronor.smartspaces.data.koin

import android.content.Context

import com.dalronor.smartspaces.data.DataSourceFactory
import com.dalronor.smartspaces.data.SharedPreferenceDataSourceFactory
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.user.UserIdDataSource

import org.koin.core.module.Module
import org.koin.dsl.module

object DataKoinModule {

    fun module(
        context: Context
    ): Module = module {
        single<DataSourceFactory> { SharedPreferenceDataSourceFactory(get()) }

        single<UserIdDataSource> {
            // The application context is used so the long-lived singleton does not keep a
            // shorter-lived context, such as an Activity, alive.
            get<DataSourceFactory>().getUserIdDataSource(context.applicationContext)
        }
        single<DeviceIdDataSource> {
            get<DataSourceFactory>().getDeviceIdDataSource(context.applicationContext)
        }
    }
}
