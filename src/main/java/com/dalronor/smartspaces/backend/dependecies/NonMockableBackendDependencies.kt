/*
 * Registers the backend's singletons in a Koin module: a JSON-file preference store, the message
 * factory, the OkHttp client, the Apollo client and the service. The preference store is also
 * bound as SharedPreferences, so consumers asking for either type share one instance. Constructor
 * arguments not passed in through module() are resolved from the container by type when each
 * singleton is first requested.
 */
package com.dalronor.smartspaces.backend.dependecies

import android.content.Context
import android.content.SharedPreferences
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.ScalarType
import com.dalronor.aliolihttp.AlioliHttpInterceptorFactory
import com.dalronor.filepreferences.FilePreferences
import com.dalronor.smartspaces.backend.MessagesFactory
import com.dalronor.smartspaces.backend.transport.AuthTokenInterceptor
import com.dalronor.smartspaces.backend.transport.FunkyCachingInterceptor
import com.dalronor.smartspaces.backend.transport.SecureHeadersInterceptor
import com.dalronor.smartspaces.backend.transport.ServerTimeInterceptor
import com.dalronor.smartspaces.backend.transport.Transport
import com.dalronor.smartspaces.backend.transport.UserAgentInterceptor
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import org.koin.dsl.module
import java.io.File

object NonMockableBackendDependencies {
    fun module(
        baseHttpUrl: HttpUrl,
        certificatePinner: CertificatePinner,
        apolloTypeAdapters: Map<ScalarType, CustomTypeAdapter<*>>
    ) =
        module {

            // Lives in noBackupFilesDir. migrate runs before the store is returned, so because
            // this is a single, it runs once, on first resolution, and every consumer sees the
            // store only after that call.
            single {
                val context = get<Context>()
                val prefs = FilePreferences.create(File(context.noBackupFilesDir, "sw-backend-prefs.json"))
                FilePreferences.migrate(context, "sw-backend-prefs", prefs)
                prefs
            }

            // ObservableBackendStatus and ServerTimeInterceptor ask for SharedPreferences.
            single<SharedPreferences> { get<FilePreferences>() }

            single {
                // Of the nine arguments, only the third comes from getObservableRsaEncryption();
                // the rest are resolved by type.
                MessagesFactory(
                    get(),
                    get(),
                    getObservableRsaEncryption(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            single {
                // One FunkyCachingInterceptor feeds both chains: its application part leads the
                // application interceptors and its network part leads the network ones. OkHttp
                // runs each list in the order given.
                val caching = FunkyCachingInterceptor(get())
                val context = get<Context>()
                Transport.createClient(
                    context,
                    certificatePinner,
                    listOf(
                        caching.application,
                        AuthTokenInterceptor(get()),
                        UserAgentInterceptor.init(context),
                        AlioliHttpInterceptorFactory.create(context),
                        get<SecureHeadersInterceptor>()
                    ),
                    listOf(caching.network, get<ServerTimeInterceptor>())
                )
            }

            // Both clients use the same baseHttpUrl captured from module().
            single { Transport.createApolloClient(get<Context>(), get(), baseHttpUrl, apolloTypeAdapters) }
            single { Transport.createService(get(), baseHttpUrl, get()) }
        }
}
