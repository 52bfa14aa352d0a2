package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BuildConfiguration
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app bindings AppKoinModule leaves to the *Definition objects; single, factory and
 * viewModel as the app's main module chose them.
 */
object AppDefinitionsModule {
    fun module(buildConfiguration: BuildConfiguration): Module = module {
        single(definition = SmartSpacesSdkDefinition)
        single(definition = BluetoothEnabledLiveDataDefinition)
        single(definition = LocationEnabledLiveDataDefinition)
        single(definition = KeyguardManagerDefinition)
        single(definition = ResourcesDefinition)
        single(definition = WorkManagerDefinition)
        single(definition = NavBarStateDefinition)
        single(definition = NavigatorDefinition)
        single(definition = MessagePresenterDefinition)
        single(definition = PagingConfigDefinition)
        factory(definition = HandlerDefinition)
        factory(definition = BluetoothErrorDefinition)
        single(definition = AlarmSchedulerDefinition(buildConfiguration))
        single(definition = AlarmDataSourceDefinition(buildConfiguration))
        single(definition = AlarmObserverDefinition)
        single(definition = NotificationWrapperDefinition)
        factory(definition = NonEmptyIconsDataFactoryDefinition)
        viewModel(definition = SingleViewModelDefinition)
        viewModel(definition = UsernameViewModelDefinition)
        viewModel(definition = ExternalIdentifierLoginViewModelDefinition)
        viewModel(definition = ExternalOAuthLoginViewModelDefinition)
        viewModel(definition = PinViewModelDefinition)
        viewModel(definition = PermissionViewModelDefinition)
        viewModel(definition = SettingsViewModelDefinition)
        viewModel(definition = ChangePasswordViewModelDefinition)
        viewModel(definition = SetMyRenzCredentialsViewModelDefinition)
        viewModel(definition = WebViewViewModelDefinition)
        viewModel(definition = AlarmViewModelDefinition)
    }
}
