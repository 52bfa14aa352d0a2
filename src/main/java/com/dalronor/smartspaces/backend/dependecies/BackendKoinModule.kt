/*
 * Builds the Koin dependency graph for the backend layer: allModules returns this file's bindings
 * together with those from NonMockableBackendDependencies. Types such as RestApi that these
 * bindings resolve but do not declare must come from another loaded module, or lookup fails at
 * first use. Most bindings are singles, created on first lookup and then shared; the factories
 * either build a new object per lookup or hand back an existing single under another type. The
 * Room database feeds both DAO bindings, and the RSA encryption object is bound under a qualifier
 * and reached through getObservableRsaEncryption.
 */
package com.dalronor.smartspaces.backend.dependecies

import androidx.room.Room
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.ScalarType
import com.google.gson.GsonBuilder
import com.dalronor.security.internal.KeyRepository
import com.dalronor.smartspaces.backend.Backend
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.StartupAndLogin
import com.dalronor.smartspaces.backend.accesspoint.AccessPointRepositoryImpl
import com.dalronor.smartspaces.backend.blueid.BlueIdBackendDataSourceImpl
import com.dalronor.smartspaces.backend.booking.BookingRepositoryImpl
import com.dalronor.smartspaces.backend.observables.ObservableAppSettings
import com.dalronor.smartspaces.backend.observables.ObservableAuthToken
import com.dalronor.smartspaces.backend.observables.ObservableBackendStatus
import com.dalronor.smartspaces.backend.observables.ObservableBlueIdSettings
import com.dalronor.smartspaces.backend.observables.ObservableBookings
import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import com.dalronor.smartspaces.backend.observables.ObservableUnits
import com.dalronor.smartspaces.backend.observables.ObservableUser
import com.dalronor.smartspaces.backend.observables.ObservableUserSettings
import com.dalronor.smartspaces.backend.postbox.PostBoxDataSourceImpl
import com.dalronor.smartspaces.backend.register.DeviceConfigurationApiDataSourceImpl
import com.dalronor.smartspaces.backend.schedule.ScheduleRepositoryImpl
import com.dalronor.smartspaces.backend.security.KeyRepositoryImpl
import com.dalronor.smartspaces.backend.storage.BackupDatabase
import com.dalronor.smartspaces.backend.transport.CallsCache
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.ResponseErrorHandler
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.SecureHeadersInterceptor
import com.dalronor.smartspaces.backend.transport.ServerTimeInterceptor
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSourceImpl
import com.dalronor.smartspaces.backend.transport.graphql.MutateUseCase
import com.dalronor.smartspaces.backend.transport.graphql.ObservableApolloOperationFactory
import com.dalronor.smartspaces.backend.transport.graphql.QueryUseCase
import com.dalronor.smartspaces.backend.unit.UnitRepositoryImpl
import com.dalronor.smartspaces.backend.user.BackendUserRepository
import com.dalronor.smartspaces.backend.user.UserRepositoryImpl
import com.dalronor.smartspaces.domain.accesspoint.internal.AccessPointRepository
import com.dalronor.smartspaces.domain.authorization.internal.AuthTokenRepository
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdBackendDataSource
import com.dalronor.smartspaces.domain.booking.internal.BookingRepository
import com.dalronor.smartspaces.domain.device.internal.DeviceConfigurationApiDataSource
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxDataSource
import com.dalronor.smartspaces.domain.schedule.internal.ScheduleRepository
import com.dalronor.smartspaces.domain.unit.internal.UnitRepository
import com.dalronor.smartspaces.domain.user.internal.UserRepository
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object BackendKoinModule {

    /**
     * The binding below and getObservableRsaEncryption both use this one value, so the qualified
     * definition and its lookup always match.
     */
    internal val observableRsaEncryptionQualifier = named("backendObservableRsaEncryption")

    /**
     * baseHttpUrl goes to both modules, so REST and the rest of the backend share one base
     * address.
     */
    fun allModules(
        baseHttpUrl: HttpUrl,
        clientId: String,
        certificatePinner: CertificatePinner,
        apolloTypeAdapters: Map<ScalarType, CustomTypeAdapter<*>>
    ) =
        listOf(
            module(baseHttpUrl, clientId),
            NonMockableBackendDependencies.module(baseHttpUrl, certificatePinner, apolloTypeAdapters)
        )

    private fun module(baseHttpUrl: HttpUrl, clientId: String) = module {
        // Only baseHttpUrl is passed directly; the other ten arguments are resolved by type,
        // positionally, so their order must follow Backend's constructor.
        single<BackendInterface> {
            Backend(
                get(),
                baseHttpUrl,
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

        single {
            // The name is the database file on the device, so renaming it would open a different,
            // empty database; only the 1-to-2 migration is registered here.
            Room
                .databaseBuilder(get(), BackupDatabase::class.java, "backend-backup-database")
                .addMigrations(BackupDatabase.MIGRATION_1_2)
                .build()
        }

        single {
            // Both DAOs come from the one database single, so they share its instance.
            get<BackupDatabase>().actuatorRequestDao()
        }

        single {
            get<BackupDatabase>().userDeviceStatisticsDao()
        }

        single {
            // Plain Gson with no custom adapters or naming policy.
            GsonBuilder().create()
        }

        single { ServerTimeInterceptor(get()) }

        // The Koin instance itself is passed so the handler can look up other bindings after it is
        // constructed.
        single { ResponseErrorHandler(get(), getKoin()) }

        single {
            // The explicit type arguments pin RestApi and ResponseErrorHandler; the middle
            // argument is inferred from the parameter type of CallsCache.create.
            CallsCache.create(
                get<RestApi>(),
                get(),
                get<ResponseErrorHandler>()
            )
        }

        single {
            ObservableRetrofitCallFactory(get(), get(), get())
        }

        single {
            ObservableAuthToken(
                get(),
                get()
            )
        }

        // A factory that returns the ObservableAuthToken single, so every AuthTokenRepository
        // lookup yields that same instance rather than a new one.
        factory<AuthTokenRepository> { get<ObservableAuthToken>() }

        single { ObservableBackendStatus(get(), get(), get(), get(), get()) }

        single(observableRsaEncryptionQualifier) {
            ObservableRsaEncryption(get(), get())
        }

        single {
            StartupAndLogin(
                clientId,
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // One worker thread, so tasks scheduled on this executor run one after another.
        single<ScheduledExecutorService> { Executors.newSingleThreadScheduledExecutor() }

        single { ObservableApolloOperationFactory(get(), get(), get()) }

        // Every consumer of GraphQlDataSource shares this one implementation.
        single<GraphQlDataSource> { GraphQlDataSourceImpl(get(), get()) }

        single<BookingRepository> { BookingRepositoryImpl(get()) }

        single<UnitRepository> { UnitRepositoryImpl(get()) }

        single<ScheduleRepository> { ScheduleRepositoryImpl(get()) }

        single<UserRepository> {
            UserRepositoryImpl(
                get(),
                get(),
                get(),
                get()
            )
        }

        single<PostBoxDataSource> { PostBoxDataSourceImpl(get()) }

        // The query and mutation use cases are separate singles, each built from a single resolved
        // dependency.
        single { QueryUseCase(get()) }

        single { MutateUseCase(get()) }

        // A new interceptor per lookup, but each wraps the same qualified ObservableRsaEncryption
        // single.
        factory {
            SecureHeadersInterceptor(
                getObservableRsaEncryption(),
                get()
            )
        }

        single<AccessPointRepository> { AccessPointRepositoryImpl(get()) }


        // KeyRepository wraps that same RSA encryption instance, so key data and the secure
        // headers come from one object.
        single<KeyRepository> { KeyRepositoryImpl(getObservableRsaEncryption()) }

        // Built anew on every lookup, resolving its three dependencies each time.
        factory<BlueIdBackendDataSource> {
            BlueIdBackendDataSourceImpl(
                get(),
                get(),
                get()
            )
        }

        // Six observable holders, each created once and shared by all classes that resolve it.
        single { ObservableUser(get(), get(), get()) }
        single { ObservableUserSettings(get(), get(), get()) }
        single { ObservableAppSettings(get(), get(), get()) }
        single { ObservableUnits(get(), get(), get(), get()) }
        single { ObservableBookings(get(), get(), get()) }
        single { ObservableBlueIdSettings(get(), get()) }

        factory {
            // Looking up BackendUserRepository returns the Backend single cast to that type; if
            // Backend did not implement it, the cast would throw ClassCastException at lookup.
            get<BackendInterface>() as BackendUserRepository
        }

        single<DeviceConfigurationApiDataSource> { DeviceConfigurationApiDataSourceImpl(get()) }
    }
}

/**
 * Looks up the single ObservableRsaEncryption under its qualifier and passes no parameters, so
 * every caller gets the same instance. Qualified lookup; an unqualified get() would not resolve
 * this binding.
 */
internal fun Scope.getObservableRsaEncryption(): ObservableRsaEncryption =
    get<ObservableRsaEncryption>(qualifier = BackendKoinModule.observableRsaEncryptionQualifier) { emptyParametersHolder() }
