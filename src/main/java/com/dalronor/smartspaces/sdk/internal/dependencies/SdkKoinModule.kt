/*
 * Builds the Koin module that wires the SDK: public controllers and managers are bound to their
 * internal implementations, which are assembled from use cases, backend access and other
 * singletons. Most bindings are `single`, so each resolves to one shared instance, created the
 * first time it is requested. The three `factory` bindings build a new helper on each request from
 * parameters the caller supplies. The UserManagerImpl singleton is a shared hub: UserManager,
 * UnitControllerImplStatus, IotDeviceControllerStatus and AwaitAllReady all read its
 * `userStatusObservable`. Context, BackendInterface, GraphQlDataSource and the use cases must come
 * from another module loaded into the same Koin application, or the first `get` for them throws.
 */
package com.dalronor.smartspaces.sdk.internal.dependencies

import android.content.Context
import android.content.res.Resources
import com.dalronor.libs.time.AndroidTimeProvider
import com.dalronor.libs.time.Time
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.backend.BackendBookingRepository
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.backend.transport.graphql.MutateUseCase
import com.dalronor.smartspaces.backend.transport.graphql.QueryUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.GetAllAccessPointsUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCase
import com.dalronor.smartspaces.domain.authorization.internal.GetQrCodesUseCase
import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCase
import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.GetBookingsUseCase
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.FindFirstBleScanUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleCalibrationUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.IsScanResultTimedOutUseCase
import com.dalronor.smartspaces.domain.postbox.internal.GetNearbyPostBoxesUseCase
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCase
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
import com.dalronor.smartspaces.sdk.AccessPointController
import com.dalronor.smartspaces.sdk.AuthenticationController
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.PostBoxController
import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.internal.Initializer
import com.dalronor.smartspaces.sdk.internal.InitializerImpl
import com.dalronor.smartspaces.sdk.internal.LooperWrapper
import com.dalronor.smartspaces.sdk.internal.OnMagnetoTap
import com.dalronor.smartspaces.sdk.internal.RefreshHandler
import com.dalronor.smartspaces.sdk.internal.Refreshable
import com.dalronor.smartspaces.sdk.internal.ble.gatt.GattManager
import com.dalronor.smartspaces.sdk.internal.booking.BookingManagerImpl
import com.dalronor.smartspaces.sdk.internal.booking.BookingMapper
import com.dalronor.smartspaces.sdk.internal.booking.BookingMapperImpl
import com.dalronor.smartspaces.sdk.internal.graphql.GraphQlImpl
import com.dalronor.smartspaces.sdk.internal.iot.GetIotDeviceDetailsUseCase
import com.dalronor.smartspaces.sdk.internal.iot.IotDeviceControllerImpl
import com.dalronor.smartspaces.sdk.internal.iot.IotDeviceControllerStatus
import com.dalronor.smartspaces.sdk.internal.iot.SetIotDeviceStateUseCase
import com.dalronor.smartspaces.sdk.internal.authentication.AuthenticationControllerImpl
import com.dalronor.smartspaces.sdk.internal.tap.AwaitAllReady
import com.dalronor.smartspaces.sdk.internal.tap.AwaitClosestUnit
import com.dalronor.smartspaces.sdk.internal.tap.TapControllerImpl
import com.dalronor.smartspaces.sdk.internal.unit.UnitControllerImpl
import com.dalronor.smartspaces.sdk.internal.unit.UnitControllerImplStatus
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.internal.unit.opener.FindScanStep
import com.dalronor.smartspaces.sdk.internal.unit.opener.OpenerFactory
import com.dalronor.smartspaces.sdk.internal.usermanager.UserManagerImpl
import com.dalronor.smartspaces.sdk.internal.PostBoxControllerImpl
import com.dalronor.smartspaces.sdk.internal.AccessPointControllerImpl
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.koin.DependencyReload
import com.dalronor.util.provider.HandlerProvider
import org.koin.dsl.module

@Suppress("LargeClass", "LongMethod")
internal object SdkKoinModule {

    /**
     * Each call builds a new module. `dependencyReload` is captured here and used only by
     * UserManagerImpl. Koin resolves definitions when `get` is called, not in declaration order,
     * so a binding may use one declared further down.
     */
    fun module(dependencyReload: DependencyReload): org.koin.core.module.Module = module {

        /** Context dependencies **/
        single<Resources> { get<Context>().resources }

        /** Convenience dependencies **/
        single { Cancellation() }

        /** Backend dependencies **/
        single<BackendBookingRepository> { get<BackendInterface>() as BackendBookingRepository }

        /** Domain dependencies **/
        single<UnitController> {
            // The `get()` calls without a type argument depend on Kotlin inferring the type from
            // the constructor parameter. If that parameter type changes, Koin looks up the new
            // type instead.
            UnitControllerImpl(
                androidCancellation = get(),
                units = get(),
                unitControllerImplStatus = get<UnitControllerImplStatus>(),
                bookingMapper = get<BookingMapper>(),
                backendInterface = get<BackendInterface>(),
                getRootUnitsUseCase = get<GetRootUnitsUseCase>(),
                getBleScansUseCase = get<GetBleScansUseCase>(),
                unitParser = get<UnitParser>(),
                getBlueIdSecureIdsUseCase = get<GetBlueIdSecureIdsUseCase>()
            )
        }
        single<BookingManager> {
            // The arguments are positional, so their order must follow the BookingManagerImpl
            // constructor. BackendBookingRepository is the cast of BackendInterface declared
            // above. That cast throws ClassCastException on first resolution if the backend object
            // does not implement the repository interface.
            BookingManagerImpl(
                get<BackendBookingRepository>(),
                get<BookingMapper>(),
                get<SyncBlueIdUseCase>(),
                get<Cancellation>(),
                get<GetBookingsUseCase>(),
                get<RemoveBookingUseCase>(),
                get<GetBookableUnitsUseCase>(),
                get<GetScheduleUseCase>(),
                get<CreateBookingUseCase>(),
                get<GetBookableParametersUseCase>()
            )
        }
        // The user status comes from the UserManagerImpl singleton rather than a separate source.
        // Unit status therefore follows the same login state that callers see through UserManager.
        // The BLE and BlueId use cases are resolved by inferred type.
        single<UnitControllerImplStatus> {
            val userManagerImpl =
                get<UserManagerImpl>()
            UnitControllerImplStatus(
                userStatus = userManagerImpl.userStatusObservable,
                getBlueIdStatusUseCase = get(),
                getBleScanStatusUseCase = get(),
                stopBleScanningUseCase = get(),
                startBleScanningUseCase = get()
            )
        }

        /** Data dependencies **/
        single {
            // The one Cancellation singleton is passed both as `androidCancellation` and as
            // `androidCancellationReset`, so both parameters refer to the same object. That object
            // is also shared with the controllers and OpenerFactory.
            UserManagerImpl(
                backendInterface = get<BackendInterface>(),
                androidCancellation = get<Cancellation>(),
                androidCancellationReset = get<Cancellation>(),
                destroyBlueIdUseCase = get<DestroyBlueIdUseCase>(),
                dependencyReload = dependencyReload,
                usernamePasswordLoginUseCase = get<UsernamePasswordLoginUseCase>(),
                oAuthLoginUseCase = get<OAuthLoginUseCase>(),
                externalTokenLoginUseCase = get<ExternalTokenLoginUseCase>(),
                changePasswordUseCase = get<ChangePasswordUseCase>(),
                logoutUserUseCase = get<LogoutUserUseCase>()
            )
        }
        // GattManager depends only on the Android Context, which must be provided by another
        // module.
        single { GattManager(get<Context>()) }

        /** Public interface **/
        single<UserManager> { get<UserManagerImpl>() }

        /** Internal **/
        single { get<BackendInterface>().units }
        single { UnitParser() }
        // A thin binding: the controller receives only the two post box use cases.
        single<PostBoxController> {
            PostBoxControllerImpl(
                get<OpenPostBoxUseCase>(),
                get<GetNearbyPostBoxesUseCase>()
            )
        }
        single<AccessPointController> {
            AccessPointControllerImpl(
                get<GetAllAccessPointsUseCase>(),
                get<OpenAccessPointUseCase>()
            )
        }
        // BookingMapperImpl shares the UnitParser singleton with UnitControllerImpl and
        // AwaitClosestUnit, so all three parse units with one instance.
        single<BookingMapper> {
            BookingMapperImpl(
                get<BackendInterface>(),
                get<UnitParser>()
            )
        }
        // Like UnitControllerImplStatus, this status wraps the user status observable of the
        // UserManagerImpl singleton.
        single { IotDeviceControllerStatus(get<UserManagerImpl>().userStatusObservable) }
        // `setIotDeviceStateUseCase = get()` resolves by inferred type to the
        // SetIotDeviceStateUseCase singleton declared further down.
        single<IotDeviceController> {
            IotDeviceControllerImpl(
                cancellation = get<Cancellation>(),
                status = get<IotDeviceControllerStatus>(),
                getIotDeviceDetailsUseCase = get<GetIotDeviceDetailsUseCase>(),
                setIotDeviceStateUseCase = get(),
            )
        }
        // Exposes query and mutate use cases through the public GraphQl interface.
        single<GraphQl> {
            GraphQlImpl(
                queryUseCase = get<QueryUseCase>(),
                mutateUseCase = get<MutateUseCase>(),
            )
        }
        // This instance is created as soon as `module()` runs, not lazily like the other
        // singletons. The next two bindings return this same object, so a call through
        // OnMagnetoTap acts on the same instance that callers receive as TapController. Calling
        // `module()` twice produces two separate instances.
        val tapControllerImpl = TapControllerImpl()
        single<TapController> { tapControllerImpl }
        single<OnMagnetoTap> { tapControllerImpl }

        /** Internal dependencies **/
        single<LooperWrapper> {
            // An anonymous object that overrides nothing, so it relies entirely on the default
            // members of LooperWrapper.
            object :
                LooperWrapper {}
        }
        // RefreshHandler is bound only as Refreshable and receives the backend and the BlueId sync
        // use case.
        single<Refreshable> { RefreshHandler(get<BackendInterface>(), get<SyncBlueIdUseCase>()) }
        single<AuthenticationController> { AuthenticationControllerImpl(get<GetQrCodesUseCase>()) }
        // OpenerFactory is a singleton, so every FindScanStep built by the factory below shares
        // it. It also uses the shared Cancellation singleton.
        single {
            OpenerFactory(
                get<BackendInterface>(),
                get<Cancellation>(),
                get<GattManager>(),
                get<Resources>(),
                get<OpenBlueIdUseCase>(),
                get<GetUserDeviceIdUseCase>(),
            )
        }
        // A factory builds a new AwaitAllReady on every request. Callers must pass, in this order,
        // a Cancellation, the unit list observable and a callback (for example through
        // `parametersOf(cancel, units, callback)`), because Koin destructures the parameters by
        // position. The user status and unit status are taken from their singletons.
        factory { (cancel: Cancellation, units: ObservableData<List<IotUnit>>, callback: () -> Unit) ->
            AwaitAllReady(
                androidCancellation = cancel,
                units = units,
                userStatus = get<UserManagerImpl>().userStatusObservable,
                unitControllerImplStatus = get<UnitControllerImplStatus>(),
                callback = callback,
            )
        }
        // This factory expects three positional parameters: actuator id, Cancellation and a
        // callback that receives an IotUnit or null. Unlike AwaitAllReady, the unit list here is
        // taken from the container rather than from the caller. Each request builds a new
        // instance.
        factory { (actuatorId: String, cancel: Cancellation, callback: (IotUnit?) -> Unit) ->
            AwaitClosestUnit(
                actuatorId = actuatorId,
                androidCancellation = cancel,
                unitParser = get<UnitParser>(),
                units = get<ObservableData<List<IotUnit>>>(),
                handlerProvider = get<HandlerProvider>(),
                findFirstBleScanUseCase = get<FindFirstBleScanUseCase>(),
                getBleCalibrationUseCase = get<GetBleCalibrationUseCase>(),
                callback = callback,
            )
        }
        // Each request yields a new FindScanStep for the given unit and Statistics, passed in that
        // order. The scan use cases and the OpenerFactory are the shared singletons.
        factory { (iotUnit: IotUnit, statistic: Statistics) ->
            FindScanStep(
                unit = iotUnit,
                statistics = statistic,
                openerFactory = get<OpenerFactory>(),
                findFirstBleScanUseCase = get<FindFirstBleScanUseCase>(),
                isScanResultTimedOutUseCase = get<IsScanResultTimedOutUseCase>(),
            )
        }
        // Both IoT use cases below are singletons built on the same GraphQlDataSource, which must
        // be declared elsewhere.
        single {
            GetIotDeviceDetailsUseCase(get<GraphQlDataSource>())
        }
        single {
            SetIotDeviceStateUseCase(get<GraphQlDataSource>())
        }

        /** Libs **/
        single<Time.TimeProvider> { AndroidTimeProvider }
        // InitializerImpl receives only the BlueId initialization use case.
        single<Initializer> { InitializerImpl(get<InitializeBlueIdUseCase>()) }
    }
}
