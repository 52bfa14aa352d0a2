/*
 * Builds a Koin module that tells the container how to construct each locker screen view model.
 * Values known only where the screen asks for its view model, such as a selection result, a group
 * selection, an IotUnit or error arguments, arrive as injection parameters destructured in each
 * lambda. Shared services come from get(), so UnitController, BookingManager, SmartSpacesSdk and
 * BluetoothError must be registered in another loaded module, or resolution fails when the view
 * model is created.
 */
package com.dalronor.locker.koin

import android.os.Handler
import android.os.Looper
import com.dalronor.core.BluetoothError
import com.dalronor.core.view.ViewModelResult
import com.dalronor.locker.LockerContainerViewModel
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.booked.LockerBookedViewModel
import com.dalronor.locker.create.LockerCreateBookingViewModel
import com.dalronor.locker.delete.LockerDeleteBookingViewModel
import com.dalronor.locker.error.LockerErrorFragment
import com.dalronor.locker.error.LockerErrorViewModel
import com.dalronor.locker.opening.LockerOpeningViewModel
import com.dalronor.locker.selection.LockerGroupSelectionViewModel
import com.dalronor.locker.selection.LockerSelectionResult
import com.dalronor.locker.selection.LockerSelectionViewModel
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

internal object LockerKoinModule {

    fun module(): Module = module {

        // Parameters are matched by position and type, so the caller must supply this result as
        // the first parameter.
        viewModel { (userSelectionResult: ViewModelResult<LockerSelectionResult>) ->
            LockerSelectionViewModel(
                userSelectionResult,
                get<UnitController>(),
                get<BookingManager>()
            )
        }

        // Order matters here: the group selection comes first and the unit second, and the
        // declared type lets the unit be null.
        viewModel { (groupSelection: LockerGroupSelection, iotUnit: IotUnit?) ->
            LockerCreateBookingViewModel(
                groupSelection,
                get<BookingManager>(),
                iotUnit
            )
        }

        viewModel { (iotUnit: IotUnit) ->
            LockerOpeningViewModel(iotUnit, get<UnitController>())
        }

        viewModel { (args: LockerErrorFragment.Arguments) ->
            LockerErrorViewModel(args, get<UnitController>())
        }

        // This definition takes no parameters and is built from container services alone.
        viewModel {
            LockerBookedViewModel(get<BookingManager>())
        }

        viewModel {
            LockerDeleteBookingViewModel(get<BookingManager>())
        }

        // The Handler is bound to the main looper, so work posted to it runs on the UI thread
        // whichever thread builds the view model.
        viewModel {
            LockerContainerViewModel(
                get<SmartSpacesSdk>(),
                get<BluetoothError>(),
                Handler(Looper.getMainLooper())
            )
        }

        viewModel {
            LockerGroupSelectionViewModel(
                get<SmartSpacesSdk>(),
                get<BluetoothError>()
            )
        }
    }
}
