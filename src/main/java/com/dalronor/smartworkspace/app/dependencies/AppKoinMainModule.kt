/*
 * Builds the app's Koin dependency graph: Android system services taken from the application
 * context, the SmartSpaces SDK and the controllers it exposes, app-wide singletons, and the screen
 * view models. Calling invoke only records definitions. Nothing is built until Koin first resolves
 * a type, and then each bare get() call is matched by the constructor parameter's type. A single
 * is created once and reused. A factory runs its block again on every request. A viewModel
 * definition is handed out through the androidx ViewModel store. The BuildConfiguration given to
 * the constructor is registered as a single and is also captured directly by the alarm
 * definitions.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.os.Handler

import androidx.core.content.getSystemService
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.paging.PagedList
import androidx.work.WorkManager

import com.dalronor.alarms.AlarmScheduler
import com.dalronor.core.BluetoothError
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.NavBarState
import com.dalronor.core.Navigator
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.screen.webview.WebViewViewModel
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
import com.dalronor.smartworkspace.app.activities.login.externalidentifier.ExternalIdentifierLoginViewModel
import com.dalronor.smartworkspace.app.activities.login.internal.UsernameViewModel
import com.dalronor.smartworkspace.app.activities.login.oauth.ExternalOAuthLoginViewModel
import com.dalronor.smartworkspace.app.activities.main.NonEmptyIconsData
import com.dalronor.smartworkspace.app.activities.main.SingleViewModel
import com.dalronor.smartworkspace.app.activities.permission.PermissionViewModel
import com.dalronor.smartworkspace.app.activities.pin.AuthorizationPinDataSource
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.activities.pin.PinViewModel
import com.dalronor.smartworkspace.app.bluetooth.BluetoothEnabledLiveData
import com.dalronor.smartworkspace.app.location.LocationEnabledLiveData
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSource
import com.dalronor.smartworkspace.app.screens.alarm.AlarmObserver
import com.dalronor.smartworkspace.app.screens.alarm.AlarmViewModel
import com.dalronor.smartworkspace.app.screens.alarm.NotificationWrapper
import com.dalronor.smartworkspace.app.screens.password.ChangePasswordViewModel
import com.dalronor.smartworkspace.app.screens.settings.SettingsViewModel
import com.dalronor.smartworkspace.app.screens.settings.myrenz.SetMyRenzCredentialsViewModel
import com.dalronor.smartworkspace.app.utils.LifecycleHandlerFactory
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.smartworkspace.app.utils.LoginTracker

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Implemented as a (Module) -> Unit function, so an instance can be applied wherever a block that
 * fills a Koin module is expected. The captured buildConfiguration stays available to every
 * definition block below.
 */
internal class AppKoinMainModule(private val buildConfiguration: BuildConfiguration) : (Module) -> Unit {
    override fun invoke(receiver: Module) {
        // The !! turns an unavailable system service into a NullPointerException. This is raised
        // when the LocationManager is first resolved, not when the module is applied. The same
        // holds for the two services below.
        receiver.single<LocationManager> {
            androidContext().getSystemService<LocationManager>()!!
        }
        receiver.single<NotificationManager> {
            androidContext().getSystemService<NotificationManager>()!!
        }
        receiver.single<KeyguardManager> {
            androidContext().getSystemService<KeyguardManager>()!!
        }
        // Registers the exact instance passed to the constructor, so get<BuildConfiguration>()
        // returns the same object that the alarm definitions capture directly.
        receiver.single<BuildConfiguration> {
            buildConfiguration
        }
        receiver.single<WorkManager> {
            WorkManager.getInstance(androidContext())
        }
        receiver.single<Resources> {
            androidContext().resources
        }
        receiver.single<BluetoothEnabledLiveData> {
            BluetoothEnabledLiveData(
                get()
            )
        }
        receiver.single<LocationEnabledLiveData> {
            LocationEnabledLiveData(
                get()
            )
        }
        // One SDK instance per Koin application. Its four constructor arguments are resolved by
        // type when it is first requested.
        receiver.single<SmartSpacesSdk> {
            SmartSpacesSdk(
                get(),
                get(),
                get(),
                get()
            )
        }
        // Each factory below reads a property of the single SDK instance on every request, so
        // whatever that property returns at that moment is what the caller gets.
        receiver.factory<BookingManager> {
            get<SmartSpacesSdk>().bookingManager
        }
        receiver.factory<UnitController> {
            get<SmartSpacesSdk>().unitController
        }
        receiver.factory<UserManager> {
            get<SmartSpacesSdk>().userManager
        }
        receiver.factory<IotDeviceController> {
            get<SmartSpacesSdk>().iotDeviceController
        }
        receiver.factory<GraphQl> {
            get<SmartSpacesSdk>().graphQlController
        }
        receiver.factory<TapController> {
            get<SmartSpacesSdk>().tapController
        }
        receiver.factory<AuthenticationController> {
            get<SmartSpacesSdk>().authenticationController
        }
        receiver.factory<PostBoxController> {
            get<SmartSpacesSdk>().postBoxController
        }
        receiver.factory<PushNotificationController> {
            get<SmartSpacesSdk>().pushNotificationController
        }
        // The explicit SharedPreferences type argument fixes which definition fills the first
        // parameter, instead of leaving it to inference.
        receiver.factory<AuthorizationPinDataSource> {
            AuthorizationPinDataSource(
                get<SharedPreferences>(),
                get()
            )
        }
        receiver.single<PinInput> {
            PinInput(
                get()
            )
        }
        // One shared LockedState for the whole graph. PinViewModel asks for it by explicit type,
        // so every screen that resolves LockedState sees the same instance.
        receiver.single<LockedState> {
            LockedState()
        }
        receiver.single<PackageManager> {
            androidContext().packageManager
        }
        receiver.single<LoginTracker> {
            LoginTracker(
                get()
            )
        }
        receiver.single<LifecycleHandlerFactory> {
            LifecycleHandlerFactory(
                get(),
                get()
            )
        }
        // Handler() with no arguments binds to the Looper of the thread that resolves it.
        // Resolving on a thread without a Looper throws, and each request yields a new Handler.
        receiver.factory<Handler> {
            Handler()
        }
        // Takes the captured buildConfiguration directly rather than through get(). It is the same
        // object, but it does not go through the graph.
        receiver.single<AlarmScheduler> {
            AlarmScheduler(
                buildConfiguration,
                androidContext()
            )
        }
        receiver.single<AlarmDataSource> {
            AlarmDataSource(
                androidContext(),
                buildConfiguration
            )
        }
        // Feeds the observer the liveData of the AlarmDataSource singleton, so the observer and
        // the data source share one stream. ProcessLifecycleOwner.get() supplies the process-wide
        // lifecycle owner instead of an Activity's, which ties this singleton to the app's
        // lifetime rather than to one screen.
        receiver.single<AlarmObserver> {
            AlarmObserver(
                get<AlarmDataSource>().liveData,
                ProcessLifecycleOwner.get(),
                buildConfiguration,
                get()
            )
        }
        receiver.factory<NonEmptyIconsData.Factory> {
            NonEmptyIconsData.Factory(
                get()
            )
        }
        receiver.single<NotificationWrapper> {
            NotificationWrapper(
                androidContext()
            )
        }
        receiver.single<NavBarState> {
            NavBarState(
                get()
            )
        }
        // All twelve arguments are resolved by constructor parameter type, so parameters that
        // share a type receive the same definition.
        receiver.viewModel<SingleViewModel> {
            SingleViewModel(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
        receiver.viewModel<PermissionViewModel> {
            PermissionViewModel(
                get()
            )
        }
        receiver.viewModel<UsernameViewModel> {
            UsernameViewModel(
                get()
            )
        }
        receiver.viewModel<ExternalOAuthLoginViewModel> {
            ExternalOAuthLoginViewModel(
                get(),
                get()
            )
        }
        receiver.viewModel<ExternalIdentifierLoginViewModel> {
            ExternalIdentifierLoginViewModel(
                get()
            )
        }
        // The third argument is requested explicitly as LockedState, the singleton registered
        // above, so the PIN screen reads and updates the shared lock state.
        receiver.viewModel<PinViewModel> {
            PinViewModel(
                get(),
                get(),
                get<LockedState>(),
                get(),
                get()
            )
        }
        receiver.viewModel<SettingsViewModel> {
            SettingsViewModel(
                get()
            )
        }
        // Plain factory, not registered as a view model
        receiver.factory<BluetoothError> {
            // A new BluetoothError is created around the application context on each request.
            BluetoothError(
                androidContext()
            )
        }
        receiver.viewModel<ChangePasswordViewModel> {
            ChangePasswordViewModel(
                get(),
                get()
            )
        }
        receiver.viewModel<WebViewViewModel> {
            WebViewViewModel(
                get(),
                get()
            )
        }
        // The first injection parameter is read as a String, so the caller must pass it when
        // obtaining the view model, for example through parametersOf. Resolution fails if no such
        // parameter is supplied. The other four arguments come from the graph by type.
        receiver.viewModel<AlarmViewModel> { parameters ->
            AlarmViewModel(
                parameters.elementAt<String>(0, String::class),
                get(),
                get(),
                get(),
                get()
            )
        }
        receiver.viewModel<SetMyRenzCredentialsViewModel> {
            SetMyRenzCredentialsViewModel(
                get()
            )
        }
        // Only the page size is set. With the builder's defaults, prefetch distance follows page
        // size and the initial load hint is three pages, so this config loads 60 items first,
        // pages in blocks of 20, and prefetches when 20 items remain.
        receiver.single<PagedList.Config> {
            PagedList.Config.Builder()
                .setPageSize(20)
                .build()
        }
        // A single Navigator is created from one graph dependency, so every caller that resolves
        // Navigator gets the same instance.
        receiver.single<Navigator> {
            Navigator(
                get()
            )
        }
        // MessagePresenter is also a single, built once from two dependencies resolved by type and
        // then reused by every caller.
        receiver.single<MessagePresenter> {
            MessagePresenter(
                get(),
                get()
            )
        }
    }
}
