package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCase
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object OpenPostBoxUseCaseDefinition : (Scope, a_2) -> OpenPostBoxUseCase {

  override fun invoke(scope: Scope, parameters: a_2): OpenPostBoxUseCase {
    // Constructs a new instance each call, resolving its single dependency from the scope.
    return OpenPostBoxUseCaseImpl(
      scope.get()
    )
  }
}
