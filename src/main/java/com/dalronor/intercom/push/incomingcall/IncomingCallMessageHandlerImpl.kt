package com.dalronor.intercom.push.incomingcall

import android.content.ComponentName
import android.content.Context
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import com.dalronor.intercom.R
import com.dalronor.intercom.connection.CallConnectionService
import com.dalronor.intercom.parameter.Audio
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.parameter.Video
import com.dalronor.intercom.repository.setting.IntercomSettingRepository
import com.dalronor.push.PushMessage
import com.dalronor.push.call.Call
import kotlin.time.Duration.Companion.seconds

/**
 * Hands an incoming call to Telecom through the app's self-managed phone account; Telecom then
 * asks CallConnectionService for the connection. Calls are ignored while the setting is off.
 */
internal class IncomingCallMessageHandlerImpl(
    private val context: Context,
    private val intercomSettingRepository: IntercomSettingRepository
) : IncomingCallMessageHandler {

    override suspend fun handleMessage(pushMessage: PushMessage): Boolean {
        if (pushMessage !is Call.Incoming || !intercomSettingRepository.isIntercomNotificationEnabled) return false
        val incomingCall = IncomingCall(
            unitName = pushMessage.name,
            audio = Audio(pushMessage.audio.roomName, pushMessage.audio.domain, pushMessage.audio.jsonWebToken),
            video = Video.create(pushMessage.video.url, pushMessage.video.username, pushMessage.video.password),
            iotDeviceId = pushMessage.iotDeviceId,
            ringDuration = pushMessage.ringDurationInSeconds.seconds,
            callLogUri = null
        )
        val telecomManager = context.getSystemService(TelecomManager::class.java)
        val handle = PhoneAccountHandle(ComponentName(context, CallConnectionService::class.java), "intercom")
        telecomManager.registerPhoneAccount(
            PhoneAccount.builder(handle, context.getString(R.string.label_intercom_call))
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .build()
        )
        telecomManager.addNewIncomingCall(handle, incomingCall.bundle())
        return true
    }
}
