/*
 * Builds RegisterMobileDeviceUseCaseImpl instances for Koin. It combines four scope lookups with a
 * clientId fixed when the factory itself is created.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This is a class rather than an object because it must carry the clientId. Every instance it
 * produces receives that same value.
 */
internal class RegisterMobileDeviceUseCaseFactory(private val clientId: String) :
    (Scope, DefinitionParameters) -> RegisterMobileDeviceUseCase {
    /**
     * The context, deviceConfigurationApiDataSource, keyRepository and deviceIdDataSource are each
     * resolved from the scope, and the clientId comes from the constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegisterMobileDeviceUseCase =
        RegisterMobileDeviceUseCaseImpl(
            context = scope.get(),
            deviceConfigurationApiDataSource = scope.get(),
            keyRepository = scope.get(),
            deviceIdDataSource = scope.get(),
            clientId = clientId
        )
}
