/*
 * Forwards AuthenticationController to a replaceable delegate, which swap(koin) replaces with
 * whatever AuthenticationController Koin resolves at that moment.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.smartspaces.sdk.AuthenticationController
import org.koin.core.Koin

internal class AuthenticationControllerDecorator(first: AuthenticationController) :
    AbstractDecorator<AuthenticationController>(first),
    AuthenticationController {

    override fun swap(koin: Koin) {
        swap(koin.get<AuthenticationController>())
    }
}
