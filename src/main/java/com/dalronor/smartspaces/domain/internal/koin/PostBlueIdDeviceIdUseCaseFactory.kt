package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.PostBlueIdDeviceIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.PostBlueIdDeviceIdUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object PostBlueIdDeviceIdUseCaseFactory : (Scope, a_2) -> PostBlueIdDeviceIdUseCase {
    /**
     * The single dependency is a RegisterMobileDeviceUseCase from the scope. Construction fails if
     * none is registered.
     */
    override fun invoke(scope: Scope, parameters: a_2): PostBlueIdDeviceIdUseCase =
        PostBlueIdDeviceIdUseCaseImpl(
            registerMobileDeviceUseCase = scope.get()
        )
}
