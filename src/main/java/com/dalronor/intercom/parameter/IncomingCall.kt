/*
 * Describes an incoming call and round-trips it through an Android Bundle. bundle writes the
 * call's own fields, then appends the audio and video strings. fromBundle reads them back under
 * the same keys and hands the nested parts to Audio and Video. A null bundle or any missing
 * required entry throws IllegalStateException; only callLogUri may be null.
 */
package com.dalronor.intercom.parameter

import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

data class IncomingCall(
    val unitName: String,
    val audio: Audio,
    val video: Video,
    val iotDeviceId: String,
    val ringDuration: Duration,
    val callLogUri: Uri?
) {
    /**
     * Ring duration is stored as whole seconds, so 2.5 s comes back as 2 s.
     */
    fun bundle(): Bundle = bundleOf(
        "bundle_key_unit_name" to unitName,
        "bundle_key_device_id" to iotDeviceId,
        "bundle_key_ring_duration_in_seconds" to ringDuration.inWholeSeconds,
        "bundle_key_call_log_uri" to callLogUri
    ).apply {
        addPairs(audio.pairs())
        addPairs(video.pairs())
    }

    companion object {
        private fun Bundle.addPairs(
            list: List<Pair<String, String>>
        ) {
            // If a key repeats, the later entry overwrites the earlier one.
            for (item in list) putString(item.first, item.second)
        }

        fun fromBundle(
            bundle: Bundle?
        ) = IncomingCall(
            unitName = checkNotNull(checkNotNull(bundle).getString("bundle_key_unit_name")),
            audio = Audio.fromBundle(bundle),
            video = Video.fromBundle(bundle),
            iotDeviceId = checkNotNull(bundle.getString("bundle_key_device_id")),
            // Long.MIN_VALUE marks a missing entry
            ringDuration = bundle
                .getLong(
                    "bundle_key_ring_duration_in_seconds",
                    Long.MIN_VALUE
                )
                .takeUnless { it == Long.MIN_VALUE }
                .let { checkNotNull(it) }
                .seconds,
            callLogUri = bundle.getParcelable("bundle_key_call_log_uri")
        )
    }
}
