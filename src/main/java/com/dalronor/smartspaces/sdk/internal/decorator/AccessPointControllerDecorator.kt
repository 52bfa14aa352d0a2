/*
 * Forwards AccessPointController to a replaceable delegate, which swap(koin) replaces with the
 * controller Koin resolves at that moment.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.smartspaces.sdk.AccessPointController
import org.koin.core.Koin

internal class AccessPointControllerDecorator(first: AccessPointController) :
    AbstractDecorator<AccessPointController>(first), AccessPointController {

    override fun swap(koin: Koin) {
        swap(koin.get<AccessPointController>())
    }
}
