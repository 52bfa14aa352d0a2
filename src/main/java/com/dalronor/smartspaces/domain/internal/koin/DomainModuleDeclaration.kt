/*
 * Fills a Koin module with the domain layer's bindings. Each entry is either an inline lambda that
 * calls an Impl constructor with one get() per parameter, or a named definition object passed as
 * the definition argument. The Bluetooth scanning chain of configuration, calibration, parser and
 * repository is registered as singles, so all scan consumers share one parser and one calibration.
 * The use cases around that chain mix singles and factories.
 */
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

import com.dalronor.smartspaces.domain.accesspoint.internal.GetAllAccessPointsUseCaseImpl
import com.dalronor.smartspaces.domain.authorization.internal.GetQrCodesUseCaseImpl
import com.dalronor.smartspaces.domain.booking.internal.GetBookingsUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.FindFirstBleScanUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleCalibrationUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScanStatusUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.IsScanResultTimedOutUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.StartBleScanningUseCaseImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.StopBleScanningUseCaseImpl
import com.dalronor.smartspaces.domain.postbox.internal.GetNearbyPostBoxesUseCaseImpl
import com.dalronor.smartspaces.domain.postbox.internal.ReadMyRenzPkaIdInteractorImpl
import org.koin.core.module.Module

/**
 * Registers the domain definitions in a Koin module; [clientId] is handed to the
 * mobile device registration.
 */
internal class DomainModuleDeclaration(private val clientId: String) : Function1<Module, Unit> {
    /**
     * Implementing Function1<Module, Unit> lets an instance stand in for a Module.() -> Unit
     * block, so registration can run on any Koin module passed in. Each get() below infers its
     * type from the constructor parameter and is resolved only when that definition is created, so
     * the order of declarations does not decide construction order.
     */
    override fun invoke(it: Module) {
        // A single definition is built once per Koin container, and every resolution shares that
        // instance.
        it.single<GetQrCodesUseCase> { GetQrCodesUseCaseImpl(get()) }
        // Its get() is resolved once, when this single is first requested, not when the module
        // loads.
        it.single<GetBookingsUseCase> { GetBookingsUseCaseImpl(get()) }
        // With no type argument, the result type declared by the definition object becomes the key
        // this single is registered and looked up under.
        it.single(definition = RemoveBookingUseCaseFactory)
        it.single(definition = BookableUnitsUseCaseDefinition)
        it.single(definition = ScheduleUseCaseDefinition)
        it.single(definition = BookableParametersUseCaseDefinition)
        it.single(definition = CreateBookingUseCaseDefinition)
        it.single(definition = RootUnitsUseCaseDefinition)
        it.single(definition = OpenPostBoxUseCaseDefinition)
        // A factory definition builds a new instance on every resolution. Dependencies that are
        // singles stay shared across those instances.
        it.factory<FindFirstBleScanUseCase> { FindFirstBleScanUseCaseImpl(get()) }
        it.factory<StopBleScanningUseCase> { StopBleScanningUseCaseImpl(get()) }
        it.factory<StartBleScanningUseCase> { StartBleScanningUseCaseImpl(get(), get()) }
        it.factory<IsScanResultTimedOutUseCase> { IsScanResultTimedOutUseCaseImpl(get()) }
        it.factory<GetBleScanStatusUseCase> { GetBleScanStatusUseCaseImpl(get()) }
        // Receives the BleCalibration single, the same instance BleScanParser gets, so the
        // reported calibration is the one used to map scans.
        it.factory<GetBleCalibrationUseCase> { GetBleCalibrationUseCaseImpl(get()) }
        it.factory<GetBleScansUseCase> { GetBleScansUseCaseImpl(get()) }
        // Default arguments give one service filter per BleServiceId entry.
        it.single { BleScannerConfiguration() }
        it.single { BleCalibration() }
        // BleScanParser keeps no state besides the calibration, so one shared instance behaves the
        // same for every scan flow.
        it.single { BleScanParser(get()) }
        // Resolves a PostBoxGattInteractor and a PostBoxStorage by constructor type; as a single,
        // one instance handles every post-box scan.
        it.single<ReadMyRenzPkaIdInteractor> { ReadMyRenzPkaIdInteractorImpl(get(), get()) }
        it.factory<GetNearbyPostBoxesUseCase> { GetNearbyPostBoxesUseCaseImpl(get(), get(), get(), get()) }
        // The repository is a single, yet each getBleScanFlow call builds its own address map, so
        // separate flows keep separate device sets. Its two get() calls take a
        // BleScannerDataSource and the shared BleScanParser.
        it.single { BleScanRepository(get(), get()) }
        // Koin keys definitions by class, so the type argument is erased. Any get() for a List in
        // this container resolves to this same empty list.
        it.single<List<Any>> { emptyList() }
        // The three get() calls match the parameter types of GetAllAccessPointsUseCaseImpl; a
        // List-typed parameter would receive the empty list registered above.
        it.single<GetAllAccessPointsUseCase> { GetAllAccessPointsUseCaseImpl(get(), get(), get()) }
        it.single(definition = OpenAccessPointUseCaseFactory)
        // The RSA decrypter is one shared instance, whereas the AES decrypter is built anew on
        // each resolution.
        it.single(definition = DecryptWithRsaUseCaseFactory)
        it.factory(definition = DecryptWithAesUseCaseFactory)
        // The BlueId use cases are factories, except the secure-ids one, which is a single and
        // keeps its instance across resolutions.
        it.factory(definition = InitializeBlueIdUseCaseFactory)
        it.factory(definition = SyncBlueIdUseCaseFactory)
        it.single(definition = GetBlueIdSecureIdsUseCaseFactory)
        it.factory(definition = OpenBlueIdUseCaseFactory)
        it.factory(definition = GetBlueIdStatusUseCaseFactory)
        it.factory(definition = DestroyBlueIdUseCaseFactory)
        // The login and password-change use cases are factories, so no instance is kept between
        // resolutions.
        it.factory(definition = OAuthLoginUseCaseFactory)
        it.factory(definition = ExternalTokenLoginUseCaseFactory)
        it.factory(definition = UsernamePasswordLoginUseCaseFactory)
        it.factory(definition = ChangePasswordUseCaseFactory)
        // clientId is captured once from the constructor. Every new RegisterMobileDeviceUseCase
        // receives that same value, while its other dependency is resolved again each time.
        it.factory(definition = RegisterMobileDeviceUseCaseFactory(clientId))
        // Like registration, the BlueId device-id post is rebuilt on each resolution.
        it.factory(definition = PostBlueIdDeviceIdUseCaseFactory)
        // Definition-suffixed objects are passed the same way as Factory-suffixed ones. The suffix
        // has no bearing on single versus factory, which only the calling function decides.
        it.factory(definition = UserDeviceIdUseCaseDefinition)
        it.factory(definition = LogoutUserUseCaseDefinition)
    }
}
