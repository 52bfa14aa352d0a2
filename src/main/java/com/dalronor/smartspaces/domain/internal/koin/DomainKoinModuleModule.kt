package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.security.internal.DecryptWithAesUseCase
import com.dalronor.security.internal.DecryptWithRsaUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.GetAllAccessPointsUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCase
import com.dalronor.smartspaces.domain.authorization.internal.GetQrCodesUseCase
import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCase
import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.PostBlueIdDeviceIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.GetBookingsUseCase
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCase
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScanParser
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScanRepository
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerConfiguration
import com.dalronor.smartspaces.domain.internal.bluetooth.FindFirstBleScanUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleCalibrationUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScanStatusUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.IsScanResultTimedOutUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.StartBleScanningUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.StopBleScanningUseCase
import com.dalronor.smartspaces.domain.postbox.internal.GetNearbyPostBoxesUseCase
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCase
import com.dalronor.smartspaces.domain.postbox.internal.ReadMyRenzPkaIdInteractor
import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCase
import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCase
import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCase
import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.UsernamePasswordLoginUseCase

import org.koin.core.module.Module

/**
 * Registers the domain definitions in a Koin module; [clientId] is handed to the
 * mobile device registration.
 */
internal class DomainKoinModuleModule(private val clientId: String) : Function1<Module, Unit> {
    /**
     * Implementing Function1<Module, Unit> lets an instance stand in for a Module.() -> Unit
     * block, so registration can run on any Koin module passed in. Each get() below infers its
     * type from the constructor parameter and is resolved only when that definition is created, so
     * the order of declarations does not decide construction order.
     */
    override fun invoke(it: Module) {
        // A single definition is built once per Koin container, and every resolution shares that
        // instance.
        it.single { GetQrCodesUseCase(get()) }
        it.single { GetBookingsUseCase(get()) }
        it.single { RemoveBookingUseCase(get()) }
        it.single { GetBookableUnitsUseCase(get()) }
        it.single { GetScheduleUseCase(get()) }
        it.single { GetBookableParametersUseCase(get()) }
        it.single { CreateBookingUseCase(get()) }
        it.single { GetRootUnitsUseCase(get()) }
        it.single { OpenPostBoxUseCase(get()) }
        // A factory definition builds a new instance on every resolution. Dependencies that are
        // singles stay shared across those instances.
        it.factory { FindFirstBleScanUseCase(get()) }
        it.factory { StopBleScanningUseCase(get()) }
        it.factory { StartBleScanningUseCase(get()) }
        it.factory { IsScanResultTimedOutUseCase(get()) }
        it.factory { GetBleScanStatusUseCase(get()) }
        it.factory { GetBleCalibrationUseCase(get()) }
        it.factory { GetBleScansUseCase(get()) }
        it.single { BleScannerConfiguration(get()) }
        it.single { BleCalibration(get()) }
        it.single { BleScanParser(get()) }
        it.single { ReadMyRenzPkaIdInteractor(get()) }
        it.factory { GetNearbyPostBoxesUseCase(get()) }
        it.single { BleScanRepository(get()) }
        // Koin keys definitions by class, so the type argument is erased. Any get() for a List in
        // this container resolves to this same empty list.
        it.single<List<Any>> { emptyList() }
        it.single { GetAllAccessPointsUseCase(get()) }
        it.single { OpenAccessPointUseCase(get()) }
        it.single { DecryptWithRsaUseCase(get()) }
        it.factory { DecryptWithAesUseCase(get()) }
        it.factory { InitializeBlueIdUseCase(get()) }
        it.factory { SyncBlueIdUseCase(get()) }
        it.single { GetBlueIdSecureIdsUseCase(get()) }
        it.factory { OpenBlueIdUseCase(get()) }
        it.factory { GetBlueIdStatusUseCase(get()) }
        it.factory { DestroyBlueIdUseCase(get()) }
        it.factory { OAuthLoginUseCase(get()) }
        it.factory { ExternalTokenLoginUseCase(get()) }
        it.factory { UsernamePasswordLoginUseCase(get()) }
        it.factory { ChangePasswordUseCase(get()) }
        // clientId is captured once from the constructor. Every new RegisterMobileDeviceUseCase
        // receives that same value, while its other dependency is resolved again each time.
        it.factory { RegisterMobileDeviceUseCase(clientId, get()) }
        it.factory { PostBlueIdDeviceIdUseCase(get()) }
        it.factory { GetUserDeviceIdUseCase(get()) }
        it.factory { LogoutUserUseCase(get()) }
    }
}
