/*
 * Supplies Koin with a PostBlueIdDeviceIdUseCaseImpl that delegates to a
 * registerMobileDeviceUseCase taken from the scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.PostBlueIdDeviceIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.PostBlueIdDeviceIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PostBlueIdDeviceIdUseCaseFactory : (Scope, DefinitionParameters) -> PostBlueIdDeviceIdUseCase {
    /**
     * Through this dependency, the definition indirectly needs the context, key and device-id
     * sources that the device-registration factory looks up.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PostBlueIdDeviceIdUseCase =
        PostBlueIdDeviceIdUseCaseImpl(
            registerMobileDeviceUseCase = scope.get()
        )
}
