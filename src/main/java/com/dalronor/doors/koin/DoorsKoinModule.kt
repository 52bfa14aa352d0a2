/*
 * Registers the Koin bindings for the doors feature: view models for nearby units, favorites, the
 * nearby container and opening a unit, plus use cases, a favorites helper, the system vibrator and
 * haptic feedback. Koin resolves each dependency with get() only when an object is requested, so
 * the unit controller, Bluetooth error source and Context bound in other modules must be loaded
 * with this one.
 */
package com.dalronor.doors.koin

import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.dalronor.doors.AndroidUnitContentDescriptionFactory
import com.dalronor.doors.Feedback
import com.dalronor.doors.NearbyContainerViewModel
import com.dalronor.doors.R
import com.dalronor.doors.UnitFavoriteButtonContentDescriptionFactory
import com.dalronor.doors.favorites.FavoriteListViewModel
import com.dalronor.doors.favorites.FavoritesHelper
import com.dalronor.doors.nearby.NearbyUnitViewModel
import com.dalronor.doors.nearby.usecase.GetAllIotUnitsUseCase
import com.dalronor.doors.nearby.usecase.GetAllIotUnitsUseCaseImpl
import com.dalronor.doors.nearby.usecase.GetNearbyDoorsUseCase
import com.dalronor.doors.nearby.usecase.GetNearbyDoorsUseCaseImpl
import com.dalronor.doors.opening.OpenUnitViewModel
import com.dalronor.smartspaces.sdk.model.Openable
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object DoorsKoinModule {
    fun module() = module {
        factory<UnitFavoriteButtonContentDescriptionFactory> {
            AndroidUnitContentDescriptionFactory(get())
        }

        // Each instance gets its own Handler on the main looper, so anything it posts runs on the
        // UI thread.
        viewModel {
            NearbyUnitViewModel(
                unitController = get(),
                handler = Handler(Looper.getMainLooper()),
                getNearbyDoorsUseCase = get(),
                getAllIotUnitsUseCase = get()
            )
        }

        viewModel {
            FavoriteListViewModel(
                favoritesHelper = get(),
                unitController = get(),
                favoriteContentDescriptionFactory = get()
            )
        }

        viewModel {
            NearbyContainerViewModel(
                bluetoothError = get()
            )
        }

        // Both values come from parametersOf at the injection site, in this order, and either may
        // be null.
        viewModel { (unit: Openable?, id: String?) ->
            val context: Context = get()
            // The alpha is 255 * 0.20 = 51.0, truncated to 51 of 255, so the success colour shows
            // as a faint tint of about 20 percent.
            val successColor = ColorDrawable(
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.success),
                    (255 * 0.20).toInt()
                )
            )
            val failureColor = ColorDrawable(
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.error),
                    (255 * 0.20).toInt()
                )
            )
            // The arguments are positional, so their order must match the constructor.
            OpenUnitViewModel(
                get(),
                unit,
                id,
                Handler(Looper.getMainLooper()), successColor, failureColor
            )
        }

        factory<GetNearbyDoorsUseCase> {
            GetNearbyDoorsUseCaseImpl(
                unitController = get()
            )
        }

        factory<GetAllIotUnitsUseCase> {
            GetAllIotUnitsUseCaseImpl(
                unitController = get()
            )
        }

        // A single means every view model that asks for FavoritesHelper shares one instance.
        single {
            FavoritesHelper(
                get()
            )
        }

        single {
            get<Application>().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // Each Feedback is new, but all of them share the one Vibrator bound above.
        factory {
            Feedback(
                vibrator = get()
            )
        }
    }
}
