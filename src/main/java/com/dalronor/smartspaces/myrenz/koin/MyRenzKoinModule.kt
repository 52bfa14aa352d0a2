/*
 * Registers lazily created Koin singletons for the MyRenz feature: a controller built from the
 * wrapper, the BLE callback and new settings, a post-box interactor over that controller, a Room
 * database with its DAO and storage, and a GATT interactor. Because override is false, declaring
 * any of these types twice across loaded modules is rejected.
 */
package com.dalronor.smartspaces.myrenz.koin

import android.content.Context
import androidx.room.Room
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxGattInteractor
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxInteractor
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxStorage
import com.dalronor.smartspaces.myrenz.MyRenz
import com.dalronor.smartspaces.myrenz.MyRenzBleServiceCallback
import com.dalronor.smartspaces.myrenz.MyRenzController
import com.dalronor.smartspaces.myrenz.MyRenzSettings
import com.dalronor.smartspaces.myrenz.MyRenzWrapper
import com.dalronor.smartspaces.myrenz.PostBoxInteractorImpl
import com.dalronor.smartspaces.myrenz.gatt.PostBoxGattInteractorImpl
import com.dalronor.smartspaces.myrenz.gatt.SynchronousGattFactory
import com.dalronor.smartspaces.myrenz.storage.MyRenzDao
import com.dalronor.smartspaces.myrenz.storage.MyRenzDatabase
import com.dalronor.smartspaces.myrenz.storage.PostBoxStorageImpl
import org.koin.core.module.Module
import org.koin.dsl.module

object MyRenzKoinModule {

    private fun module(): Module = module(createdAtStart = false, override = false) {
        // MyRenzWrapper is a Kotlin object, so this binding returns that one existing instance.
        single<MyRenzWrapper> { MyRenzWrapper }
        single<MyRenz> {
            MyRenzController(
                get<MyRenzWrapper>(),
                get<MyRenzBleServiceCallback>(),
                MyRenzSettings()
            )
        }
        single<PostBoxInteractor> { PostBoxInteractorImpl(get<MyRenz>()) }

        single<MyRenzDatabase> {
            // Resolution fails unless some module loaded alongside these registers a Context. The
            // application context is used so the database does not hold an Activity.
            val context: Context = get()
            Room.databaseBuilder(
                context.applicationContext,
                MyRenzDatabase::class.java,
                "myrenz_database"
            ).build()
        }

        // Provide the DAO
        single<MyRenzDao> { get<MyRenzDatabase>().myRenzDao() }

        // Provide the Storage
        single<PostBoxStorage> { PostBoxStorageImpl(get<MyRenzDao>()) }

        single<PostBoxGattInteractor> { PostBoxGattInteractorImpl(get<Context>(), SynchronousGattFactory) }
    }

    fun allModules(): List<Module> {
        // The result is this module followed by the callback module. Loading only module() would
        // leave MyRenzController's callback dependency unresolved.
        return module() + NonMockableMyRenzDependencies.module()
    }
}
