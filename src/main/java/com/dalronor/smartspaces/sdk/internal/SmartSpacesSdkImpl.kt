/*
 * Assembles the public SDK from decorators handed in by the caller. Each property returns its
 * decorator typed as the public interface, and both refresh overloads end in
 * refreshHandlerDecorator. Construction may install tap detection as a side effect. The properties
 * are assigned once, so a caller holding, say, userManager keeps the same object for the life of
 * this SDK instance.
 */
package com.dalronor.smartspaces.sdk.internal

import android.content.Context
import com.dalronor.push.PushNotificationController
import com.dalronor.smartspaces.sdk.AuthenticationController
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.PostBoxController
import com.dalronor.smartspaces.sdk.Refresh
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.internal.decorator.AccessPointControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.AuthenticationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.BookingManagerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.GraphQlDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.IotDeviceControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PostBoxControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.PushNotificationControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.RefreshHandlerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.TapControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UnitControllerDecorator
import com.dalronor.smartspaces.sdk.internal.decorator.UserManagerDecorator

/**
 * The built SDK: every controller is a decorator, so it stays valid across the container rebuild
 * that a logout causes.
 */
internal class SmartSpacesSdkImpl(
    applicationContext: Context,
    enableTapController: Boolean,
    userManagerDecorator: UserManagerDecorator,
    unitControllerDecorator: UnitControllerDecorator,
    bookingManagerDecorator: BookingManagerDecorator,
    iotDeviceControllerDecorator: IotDeviceControllerDecorator,
    tapControllerDecorator: TapControllerDecorator,
    graphQlDecorator: GraphQlDecorator,
    private val refreshHandlerDecorator: RefreshHandlerDecorator,
    authenticationControllerDecorator: AuthenticationControllerDecorator,
    postBoxControllerDecorator: PostBoxControllerDecorator,
    accessPointControllerDecorator: AccessPointControllerDecorator,
    pushNotificationControllerDecorator: PushNotificationControllerDecorator
) : SmartSpacesSdk {
    /**
     * Each property is a val assigned once at construction, so repeated reads return the same
     * decorator object.
     */
    override val graphQl: GraphQl = graphQlDecorator
    override val authenticationController: AuthenticationController = authenticationControllerDecorator
    override val userManager: UserManager = userManagerDecorator
    override val unitController: UnitController = unitControllerDecorator
    override val bookingManager: BookingManager = bookingManagerDecorator
    override val iotDevicesController: IotDeviceController = iotDeviceControllerDecorator
    override val tapController: TapController = tapControllerDecorator
    override val postBoxController: PostBoxController = postBoxControllerDecorator
    override val pushNotificationController: PushNotificationController = pushNotificationControllerDecorator

    /**
     * Runs once per construction with the application context. When enableTapController is false
     * nothing is installed, yet tapController is still set to its decorator.
     */
    init {
        if (enableTapController) {
            TapController.install(applicationContext)
        }
    }

    /**
     * Wraps the single value in a one-item list so both overloads share the list path; Refresh.All
     * passed here becomes listOf(All).
     */
    override fun refresh(refresh: Refresh) = refresh(listOf(refresh))

    /**
     * The list goes to refreshHandlerDecorator unchanged, with its order and repeats included.
     */
    override fun refresh(refreshes: List<Refresh>) = refreshHandlerDecorator.refresh(refreshes)
}
