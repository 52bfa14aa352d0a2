/*
 * Registers the booking feature's objects in a Koin container: three view models, the Room-backed
 * DAO, the repositories and the use cases they use. Use cases and RoomScheduleRepository are
 * factories and are rebuilt on each resolution. The DAO, BookingRepository, DisplayTime and
 * BookingBoundaryCallbackFactory are singletons shared by every consumer in the container. Each
 * get() is resolved lazily by type, so the order of declarations here does not matter, but
 * module() must be loaded before any of these types is injected.
 */
package com.dalronor.booking.koin

import androidx.room.Room

import com.dalronor.booking.mybookings.DisplayTime
import com.dalronor.booking.mybookings.MyBookingsViewModel
import com.dalronor.booking.mybookings.storage.BookingRepository
import com.dalronor.booking.mybookings.storage.BookingRepositoryImpl
import com.dalronor.booking.mybookings.storage.db.BookingBoundaryCallbackFactory
import com.dalronor.booking.mybookings.storage.db.BookingDao
import com.dalronor.booking.mybookings.storage.db.BookingDatabase
import com.dalronor.booking.roomschedule.RoomScheduleRepository
import com.dalronor.booking.roomschedule.RoomScheduleRepositoryImpl
import com.dalronor.booking.roomschedule.RoomScheduleViewModel
import com.dalronor.booking.roomschedule.usecase.CreateBookingUseCase
import com.dalronor.booking.roomschedule.usecase.CreateBookingUseCaseImpl
import com.dalronor.booking.roomschedule.usecase.GetBookableParameterUseCase
import com.dalronor.booking.roomschedule.usecase.GetBookableParameterUseCaseImpl
import com.dalronor.booking.roomschedule.usecase.GetNearbyIotUnitUseCase
import com.dalronor.booking.roomschedule.usecase.GetNearbyIotUnitUseCaseImpl
import com.dalronor.booking.roomschedule.usecase.GetSchedulesUseCase
import com.dalronor.booking.roomschedule.usecase.GetSchedulesUseCaseImpl
import com.dalronor.booking.roomselection.RoomSelectionViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

import org.threeten.bp.LocalDate

object BookingModule {
    /**
     * bookingManager, pagedListConfig, resources, unitController and boundaryCallbackFactory are not
     * declared here; another loaded module must provide them or resolution fails at injection
     * time.
     */
    fun module(): Module = module {
        viewModel {
            MyBookingsViewModel(
                bookingManager = get(),
                bookingRepository = get(),
                pagedListConfig = get(),
                boundaryCallbackFactory = get()
            )
        }

        viewModel {
            RoomSelectionViewModel(
                bookingManager = get(),
                unitController = get(),
                resources = get(),
                pagedListConfig = get()
            )
        }

        // Parameters come positionally from parametersOf at the injection site, so callers must
        // pass a LocalDate first and a String unit id second. A missing or mismatched value fails
        // when the view model is resolved.
        viewModel { (localDate: LocalDate, unitId: String) ->
            RoomScheduleViewModel(
                localDate = localDate,
                unitId = unitId,
                getSchedulesUseCase = get(),
                getBookableParameterUseCase = get(),
                createBookingUseCase = get(),
                getNearbyIotUnitUseCase = get()
            )
        }
        // As a single, only one database is built per container. get() here must resolve an
        // Android Context. Changing the "booking-database" name would open a new, empty database
        // file.
        single<BookingDao> {
            Room.databaseBuilder(
                get(),
                BookingDatabase::class.java,
                "booking-database"
            ).build().bookingDao() }
        single { DisplayTime(get()) }
        // Built once, so it holds the same BookingRepository and DisplayTime instances that the
        // rest of the container receives.
        single { BookingBoundaryCallbackFactory(
            bookingRepository = get(),
            bookingManager = get(),
            pagedListConfig = get(),
            displayTime = get()
        )}
        factory<GetSchedulesUseCase> { GetSchedulesUseCaseImpl(roomScheduleRepository = get()) }
        factory<GetBookableParameterUseCase> { GetBookableParameterUseCaseImpl(roomScheduleRepository = get()) }
        factory<CreateBookingUseCase> { CreateBookingUseCaseImpl(roomScheduleRepository = get()) }
        // Being a factory, each use case that resolves it gets its own repository instance rather
        // than a shared one.
        factory<RoomScheduleRepository> { RoomScheduleRepositoryImpl(
            bookingManager = get(),
            pagedListConfig = get()
        ) }
        // As a single, every consumer of BookingRepository works over the one singleton DAO and
        // its single database.
        single<BookingRepository> { BookingRepositoryImpl(bookingDao = get()) }
        factory<GetNearbyIotUnitUseCase> { GetNearbyIotUnitUseCaseImpl(unitController = get()) }
    }
}
