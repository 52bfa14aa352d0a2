/*
 * Starts the app process. It first sets up Firebase, error logging and Sentry, and then starts the
 * Koin container with the app's modules and each feature's modules, all built from one
 * AppBuildConfiguration. Finally it resolves a few singletons at once, so that they exist before
 * any screen or push asks for them. It also gives WorkManager its configuration, so scheduled
 * workers are created through the app's own factory.
 */
package com.dalronor.smartworkspace.app

import android.app.Application
import androidx.work.Configuration
import com.dalronor.booking.koin.BookingModule
import com.dalronor.core.koin.CoreModule
import com.dalronor.debug.koin.DebugModule
import com.dalronor.doors.koin.DoorsKoinModule
import com.dalronor.intercom.koin.IntercomKoinModule
import com.dalronor.locker.koin.LockerKoinModule
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartworkspace.app.dependencies.AppDefinitionsModule
import com.dalronor.smartworkspace.app.dependencies.AppKoinModule
import com.dalronor.smartworkspace.app.screens.alarm.AlarmObserver
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.smartworkspace.app.utils.LoginTracker
import com.dalronor.smartworkspace.app.utils.ThrowExceptionTree
import com.dalronor.smartworkspace.app.worker.DalronorWorkerFactory
import com.dalronor.spaces.koin.SpacesKoinModule
import com.dalronor.util.koin.UtilsKoinModule
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import timber.log.Timber

class App : Application(), Configuration.Provider {

    lateinit var koinApplication: KoinApplication
        private set

    override fun onCreate() {
        super.onCreate()
        // Built once here and passed both to Firebase and to the modules, so every part reads the
        // same settings.
        val buildConfiguration = AppBuildConfiguration()
        // Firebase's init provider would start it first in a merged manifest.
        FirebaseApp.initializeApp(this, buildConfiguration.firebaseOptions)
        // The throwing tree is planted only for a debug build type or when crashOnErrorLog is set.
        // AppBuildConfiguration sets both to false.
        if (buildConfiguration.isDebugBuildType || buildConfiguration.crashOnErrorLog) {
            Timber.plant(ThrowExceptionTree())
        }
        SentryConfiguration.init(this)
        // startKoin must finish before any koin.get below. The module list is the app's modules
        // followed by the fixed feature modules.
        koinApplication = startKoin {
            androidContext(this@App)
            modules(
                AppKoinModule.modules(buildConfiguration) + listOf(
                    AppDefinitionsModule.module(buildConfiguration),
                    CoreModule.module(this@App),
                    UtilsKoinModule.module(this@App),
                    DebugModule.module(),
                    BookingModule.module(),
                    DoorsKoinModule.module(),
                    IntercomKoinModule.module(),
                    LockerKoinModule.module(),
                    SpacesKoinModule.module()
                )
            )
        }
        val koin = koinApplication.koin
        // The SDK's own container must exist before a cold push reaches the messaging service;
        // the others follow the process lifecycle and nobody else asks for them. The alarm
        // observer also creates the scheduler, which an alarm's broadcast needs.
        koin.get<SmartSpacesSdk>()
        koin.get<LockedState>()
        koin.get<LoginTracker>()
        koin.get<AlarmObserver>()
    }

    /**
     * WorkManager asks the Application for this configuration, so every worker is built by the
     * app's factory.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(DalronorWorkerFactory()).build()
}
