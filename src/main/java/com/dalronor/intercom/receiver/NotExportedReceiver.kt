/*
 * Registers a broadcast receiver. On Android 13 and later, broadcasts from other apps cannot reach
 * it. Older releases get the plain two-argument registration.
 */
package com.dalronor.intercom.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * Registers a receiver that only this app's broadcasts reach (the export flag exists from
 * Android 13; androidx.core 1.6, the version built here, has no ContextCompat form of it).
 */
internal fun Context.registerNotExportedReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}
