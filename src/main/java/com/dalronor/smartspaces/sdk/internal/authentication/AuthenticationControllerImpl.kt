/*
 * Implements AuthenticationController, holding a GetQrCodesUseCase passed in through the
 * constructor; it declares no members of its own.
 */
package com.dalronor.smartspaces.sdk.internal.authentication

import com.dalronor.smartspaces.domain.authorization.internal.GetQrCodesUseCase
import com.dalronor.smartspaces.sdk.AuthenticationController

internal class AuthenticationControllerImpl(
        private val getQrCodesUseCase: GetQrCodesUseCase
) : AuthenticationController
