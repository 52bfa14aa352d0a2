/*
 * Builds a Koin module of core services, with the given Android Context captured for the
 * connectivity provider and content resolver. Each `single` is created once and shared within the
 * container, while each `factory` builds a new instance on every lookup. Constructor arguments
 * come from `get()`, which Koin resolves by type from other registered definitions.
 */
package com.dalronor.core.koin

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.dalronor.core.UniqueIdMap
import com.dalronor.core.animation.AnimationRepository
import com.dalronor.core.animation.AnimationRepositoryImpl
import com.dalronor.core.animation.RemoveAnimationsDataSource
import com.dalronor.core.animation.RemoveAnimationsDataSourceImpl
import com.dalronor.core.animation.RemoveAnimationsSystemSettingsDataSource
import com.dalronor.core.animation.RemoveAnimationsSystemSettingsDataSourceImpl
import com.dalronor.core.firebase.DeletePushTokenUseCase
import com.dalronor.core.firebase.DeletePushTokenUseCaseImpl
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.core.firebase.FirebaseRepositoryImpl
import com.dalronor.core.myrenz.MyRenzCredentialsRepository
import com.dalronor.core.myrenz.MyRenzCredentialsRepositoryImpl
import com.dalronor.core.provider.ConnectivityProvider
import com.dalronor.core.provider.ConnectivityProviderImpl
import org.koin.core.module.Module
import org.koin.dsl.module

object CoreModule {

    fun module(context: Context): Module = module {

        single {
            // The cast registers this definition under `ConnectivityProvider`, so callers must
            // request the interface, not the Impl type.
            ConnectivityProviderImpl(context) as ConnectivityProvider
        }

        single {
            FirebaseMessaging.getInstance()
        }

        // The type argument binds the interface, the same effect as the casts used elsewhere.
        factory<FirebaseRepository> { FirebaseRepositoryImpl(get()) }
        factory<DeletePushTokenUseCase> { DeletePushTokenUseCaseImpl(get()) }

        single {
            AnimationRepositoryImpl(get(), get()) as AnimationRepository
        }

        factory { RemoveAnimationsDataSourceImpl(get()) as RemoveAnimationsDataSource }
        factory { RemoveAnimationsSystemSettingsDataSourceImpl(get(), get()) as RemoveAnimationsSystemSettingsDataSource }
        single { context.contentResolver }

        // As a factory, each injection gets its own `UniqueIdMap`, so no map state is shared
        // between holders.
        factory { UniqueIdMap() }

        factory { MyRenzCredentialsRepositoryImpl(get()) as MyRenzCredentialsRepository }
    }
}
