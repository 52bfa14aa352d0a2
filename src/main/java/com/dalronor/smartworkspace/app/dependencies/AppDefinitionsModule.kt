package com.dalronor.smartworkspace.app.dependencies

import androidx.lifecycle.MutableLiveData
import com.dalronor.smartworkspace.app.activities.main.NonEmptyIconsData
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app bindings AppKoinModule leaves to the *Definition objects; single, factory and
 * viewModel as the app's main module chose them.
 */
object AppDefinitionsModule {
    fun module(): Module = module {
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
        // NonEmptyIconsDataFactoryDefinition takes the alarms from AlarmDataSource, which comes
        // with the alarm screens; until then there are no alarm data.
        factory { NonEmptyIconsData.Factory(get(), get(), get(), get(), MutableLiveData<Any>()) }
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
    }
}
