package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

/**
 * clientId is fixed per factory instance rather than resolved from the scope, so every use case
 * built here gets the same value.
 */
internal class RegisterMobileDeviceUseCaseFactory(private val clientId: String) :
    (Scope, a_2) -> RegisterMobileDeviceUseCase {
    override fun invoke(scope: Scope, parameters: a_2): RegisterMobileDeviceUseCase =
        RegisterMobileDeviceUseCaseImpl(
            context = scope.get(),
            deviceApi = scope.get(),
            keyRepository = scope.get(),
            deviceIdDataSource = scope.get(),
            clientId = clientId
        )
}
