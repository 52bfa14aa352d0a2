/*
 * Declares the Koin dependency graph for the spaces feature: shared singletons for icons, statuses
 * and quick actions, per-request device-detail mappers and a data source, and three view models.
 * Constructor arguments are filled by type through get(), so each requested type must be defined
 * in this module or in another loaded alongside it. Two view models take caller-supplied
 * parameters in a fixed position order. The device-details view model picks its mapper from the
 * device identifier when it is created.
 */
package com.dalronor.spaces.koin

import android.os.Handler
import android.os.Looper
import com.dalronor.spaces.IotDeviceIconFactory
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.detail.MiniIconWidgetFactory
import com.dalronor.spaces.detail.QuickActionFactory
import com.dalronor.spaces.detail.RowWidgetFactory
import com.dalronor.spaces.detail.SpaceDetailViewModel
import com.dalronor.spaces.detail.StatusFactory
import com.dalronor.spaces.iotdetails.IotDeviceDetailsViewModel
import com.dalronor.spaces.iotdetails.mapper.AirConIotDeviceMapper
import com.dalronor.spaces.iotdetails.mapper.GenericIotDeviceDetailsMapper
import com.dalronor.spaces.iotdetails.mapper.GenericMapper
import com.dalronor.spaces.iotdetails.mapper.IotDeviceDetailsMapper
import com.dalronor.spaces.iotdetails.mapper.JalousieIotDeviceDetailsMapper
import com.dalronor.spaces.iotdetails.mapper.LampIotDeviceDetailsMapper
import com.dalronor.spaces.overview.SpacesDataSource
import com.dalronor.spaces.overview.SpacesOverviewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object SpacesKoinModule {

    fun module() = module {

        // single keeps one instance for the whole Koin context, shared by every consumer that
        // resolves it.
        single { IotDeviceIconFactory() }
        single { StatusFactory(get(), get()) }
        single { QuickActionFactory(get()) }

        // factory builds a new mapper on every resolution, so mapper instances are not shared
        // between view models.
        factory { GenericMapper(get(), get()) }
        factory { LampIotDeviceDetailsMapper(get(), get()) }
        factory { JalousieIotDeviceDetailsMapper(get(), get(), get()) }
        factory { AirConIotDeviceMapper(get(), get()) }
        factory { GenericIotDeviceDetailsMapper(get(), get(), get()) }
        factory { SpacesDataSource(get()) }

        // Parameters are destructured by position, so callers must pass id first and name second.
        // The row and mini-icon widget factories are built inline, so each view model gets its own
        // instances.
        viewModel<SpaceDetailViewModel> { (id: String, name: String) ->
            SpaceDetailViewModel(
                id,
                name,
                get(),
                RowWidgetFactory(get(), get(), get(), get()),
                MiniIconWidgetFactory(get(), get()),
                Handler(Looper.getMainLooper()),
                get(),
                get(),
                get()
            )
        }

        viewModel<SpacesOverviewViewModel> {
            SpacesOverviewViewModel(get(), get())
        }

        // Parameters arrive as id, name, identifier. A JALOUSIE identifier resolves the jalousie
        // mapper with its three dependencies, and any identifier not listed falls back to the
        // generic details mapper.
        viewModel<IotDeviceDetailsViewModel> { (id: String, name: String, iotDeviceIdentifier: IotDeviceIdentifier) ->
            // the details mapper depends on the kind of device
            val mapper: IotDeviceDetailsMapper = when (iotDeviceIdentifier) {
                IotDeviceIdentifier.LAMP -> get<LampIotDeviceDetailsMapper>()
                IotDeviceIdentifier.JALOUSIE -> get<JalousieIotDeviceDetailsMapper>()
                IotDeviceIdentifier.AIR_CONDITION -> get<AirConIotDeviceMapper>()
                else -> get<GenericIotDeviceDetailsMapper>()
            }
            // The Handler on the main looper lets the view model post work to the UI thread.
            IotDeviceDetailsViewModel(
                id,
                name,
                get(),
                get(),
                mapper,
                Handler(Looper.getMainLooper())
            )
        }
    }

}
