/*
 * Builds the app's Koin dependency graph as two modules: one registers the Firebase device-token
 * use case, the other registers SDK controllers, Android system services and app-wide helpers.
 * Neither module declares SmartSpacesSdk or Application, so another module loaded into the same
 * Koin container must supply both before these definitions are resolved. SDK controllers are read
 * from the SDK on every injection, while the system services and helpers are created once and
 * shared.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalronor.core.BuildConfiguration
import com.dalronor.intercom.repository.setting.IntercomSettingRepository
import com.dalronor.intercom.repository.setting.IntercomSettingRepositoryImpl
import com.dalronor.push.PushNotificationController
import com.dalronor.smartspaces.sdk.AuthenticationController
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.PostBoxController
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.pin.AuthorizationPinDataSource
import com.dalronor.smartworkspace.app.activities.pin.AuthorizationPinDataSourceImpl
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCaseImpl
import com.dalronor.smartworkspace.app.utils.LifecycleHandlerFactory
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.smartworkspace.app.utils.LoginTracker
import org.koin.core.module.Module
import org.koin.dsl.module

object AppKoinModule {
    fun modules(buildConfiguration: BuildConfiguration): List<Module> {
        return listOf(mainModule(buildConfiguration), firebaseModule())
    }

    /**
     * Both constructor arguments are resolved by type from the container, and factory yields a new
     * use case instance on each injection.
     */
    private fun firebaseModule() = module {
        factory<RegisterFirebaseDeviceTokenUseCase> {
            RegisterFirebaseDeviceTokenUseCaseImpl(get(), get())
        }
    }

    private fun mainModule(buildConfiguration: BuildConfiguration) = module {
        // These are factory, not single, definitions, so each injection asks the SmartSpacesSdk
        // instance for its controller at that moment rather than caching the first one returned.
        factory<PushNotificationController> { get<SmartSpacesSdk>().pushNotificationController }

        factory<TapController> { get<SmartSpacesSdk>().tapController }
        factory<GraphQl> { get<SmartSpacesSdk>().graphQl }
        factory<IotDeviceController> { get<SmartSpacesSdk>().iotDevicesController }
        factory<UserManager> { get<SmartSpacesSdk>().userManager }
        factory<BookingManager> { get<SmartSpacesSdk>().bookingManager }
        factory<PostBoxController> { get<SmartSpacesSdk>().postBoxController }
        factory<AuthenticationController> { get<SmartSpacesSdk>().authenticationController }
        factory<UnitController> { get<SmartSpacesSdk>().unitController }
        single(definition = BuildConfigurationDefinition(buildConfiguration))

        // The four arguments are resolved by type, and single means every consumer receives the
        // same PinInput object for the life of the container.
        single {
            PinInput(
                get(),
                get(),
                get(),
                get()
            )
        }
        factory<AuthorizationPinDataSource> { AuthorizationPinDataSourceImpl(get()) }
        // getSystemService returns Object, so the cast is needed; LOCATION_SERVICE is documented
        // to yield a LocationManager.
        single<LocationManager> {
            get<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        single<LifecycleHandlerFactory> { LifecycleHandlerFactory() }
        single<LoginTracker> {
            // ProcessLifecycleOwner reports the lifecycle of the whole app process, so the owner
            // passed here tracks foreground and background moves rather than any single screen.
            LoginTracker(
                smartSpacesSdk = get(),
                lifecycleOwner = ProcessLifecycleOwner.get(),
                sharedPreferenceProvider = get()
            )
        }

        single<PackageManager> { get<Application>().packageManager }
        single<NotificationManager> {
            get<Application>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        single<LockedState> {
            // LockedState gets the same process-wide lifecycle owner as LoginTracker, not one tied
            // to a single activity.
            LockedState(
                lifecycleOwner = ProcessLifecycleOwner.get()
            )
        }
        single<IntercomSettingRepository> { IntercomSettingRepositoryImpl(get()) }
    }
}
