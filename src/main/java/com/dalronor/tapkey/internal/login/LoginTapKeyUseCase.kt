package com.dalronor.tapkey.internal.login

import app.async.Promise
import net.dalsalix.mc.model.InternalUser

/**
 * Koin binds LoginTapKeyUseCaseImpl to it as a singleton.
 */
interface LoginTapKeyUseCase {
    fun logIn(userId: String, accessToken: String): Promise<InternalUser>
}
