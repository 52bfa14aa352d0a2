/*
 * Builds the dependency graph by installing Koin modules from the factory plus the extra modules
 * into Kointainer and running the Initializer, then wraps the resolved controllers in decorators.
 * On a reload request it closes the container, rebuilds and reinitializes it, and hands the new
 * Koin to each existing decorator, so holders of these decorators keep the same objects across
 * reloads.
 */
package com.dalronor.smartspaces.sdk.internal.dependencies

import com.dalronor.push.PushNotificationController
import com.dalronor.smartspaces.sdk.internal.Initializer
import com.dalronor.smartspaces.sdk.internal.decorator.AccessPointControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.AuthenticationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.BookingManagerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.GraphQlDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.IotDeviceControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.NullableAbstractDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PostBoxControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PushNotificationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.RefreshHandlerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.TapControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UnitControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UserManagerDecorator
import com.dalronor.util.koin.DependencyReload
import com.dalronor.util.koin.KoinModulesFactory
import com.dalronor.util.koin.Kointainer
import com.dalronor.util.koin.DalronorKoinComponent
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import timber.log.Timber

/**
 * Passes itself to the module factory as the DependencyReload, so code inside the graph can
 * trigger onReloadDependencies.
 */
internal class Kreator(private val koinModulesFactory: KoinModulesFactory, private val extraModules: List<Module>) : DalronorKoinComponent, DependencyReload {
    /**
     * Eleven decorators, created once in init and reused after every reload rather than rebuilt.
     */
    @JvmField
    val decorators: Set<NullableAbstractDecorator<*>>

    init {
        Timber.d("init")

        // Must run before any getKoin() call below, because the decorators resolve their
        // controllers from the container this installs.
        reloadDependencies()

        // Push support is optional, so the controller may be missing
        val controller = getKoin().getOrNull<PushNotificationController>()

        // Koin's get() throws when a type has no definition, unlike getOrNull above, so every
        // controller except push must be defined.
        decorators = setOf(
            UserManagerDecorator(getKoin().get()),
            UnitControllerDecorator(getKoin().get()),
            BookingManagerDecorator(getKoin().get()),
            IotDeviceControllerDecorator(getKoin().get()),
            TapControllerDecorator(getKoin().get()),
            GraphQlDecorator(getKoin().get()),
            RefreshHandlerDecorator(getKoin().get()),
            AuthenticationControllerDecorator(getKoin().get()),
            PostBoxControllerDecorator(getKoin().get()),
            AccessPointControllerDecorator(getKoin().get()),
            PushNotificationControllerDecorator(controller),
        )
    }

    private fun gameOver() {
        Kointainer.close()
    }

    private fun insertKoin() {
        Timber.d("insertKoin")
        val koinApplication =
            koinApplication {
                modules(koinModulesFactory.createModules(this@Kreator) + extraModules)
            }

        Kointainer.init(koinApplication)
    }

    private fun reloadDependencies() {
        insertKoin()
        getKoin().get<Initializer>().initialize()
    }

    override fun onReloadDependencies() {
        Timber.d("internalDependencyReload")
        // The old container is closed first, and the decorators are swapped only after the new one
        // is initialized.
        gameOver()
        reloadDependencies()

        // Point every decorator at the freshly created Koin instance
        decorators.forEach { it.swap(getKoin()) }
    }
}
