package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCase
import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object LogoutUserUseCaseDefinition : (Scope, a_2) -> LogoutUserUseCase {

  override fun invoke(scope: Scope, parameters: a_2): LogoutUserUseCase {
    // Argument order must follow the constructor, because each get() infers its requested type.
    return LogoutUserUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
