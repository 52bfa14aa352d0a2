/*
 * Supplies Koin with a GetBlueIdSecureIdsUseCaseImpl, whose single dependency is the
 * blueIDSdkDataSource resolved from the scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetBlueIdSecureIdsUseCaseFactory : (Scope, DefinitionParameters) -> GetBlueIdSecureIdsUseCase {
    /**
     * The dependency is fetched on every invocation, so a scoped or single data source is shared
     * between instances.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetBlueIdSecureIdsUseCase =
        GetBlueIdSecureIdsUseCaseImpl(blueIDSdkDataSource = scope.get())
}
