/*
 * Koin module that binds PayloadDataSourceFactory to one shared PayloadDataSourceFactoryImpl.
 */
package com.dalronor.smartspaces.payload.koin

import com.dalronor.smartspaces.payload.PayloadDataSourceFactory
import com.dalronor.smartspaces.payload.PayloadDataSourceFactoryImpl
import org.koin.dsl.module

object PayloadKoinModule {
    fun module() = module {
        single<PayloadDataSourceFactory> {
            // get() takes the user and device ID sources from other Koin definitions when the
            // factory is first requested.
            PayloadDataSourceFactoryImpl(
                userIdDataSource = get(),
                deviceIdDataSource = get()
            )
        }
    }
}
