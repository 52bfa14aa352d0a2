/*
 * Reads the device's global animation scale settings to decide whether the user has turned
 * animations off; this is available only from Android P, as reported by the version provider.
 */
package com.dalronor.core.animation

import android.content.ContentResolver
import android.os.Build
import android.provider.Settings
import com.dalronor.util.provider.BuildVersionProvider
import timber.log.Timber

internal class RemoveAnimationsSystemSettingsDataSourceImpl(
    private val contentResolver: ContentResolver,
    buildVersionProvider: BuildVersionProvider
) : RemoveAnimationsSystemSettingsDataSource {

    override val systemSettingsSupportRemoveAnimations: Boolean =
        buildVersionProvider.supportsSdkVersion(Build.VERSION_CODES.P)

    private fun getAnimationSetting(name: String): Float {
        // A missing setting reads as 1.0, normal speed, so it counts as animations on.
        return Settings.Global.getFloat(
            contentResolver,
            name,
            1.0f
        )
    }

    override fun removeAnimations(): Boolean {
        // Calling this on an older OS throws IllegalArgumentException instead of reading the
        // settings.
        require(systemSettingsSupportRemoveAnimations) {
            "The OS does not support accessing animation properties!"
        }
        val animatorDurationScale = getAnimationSetting(Settings.Global.ANIMATOR_DURATION_SCALE)
        val transitionAnimationScale =
            getAnimationSetting(Settings.Global.TRANSITION_ANIMATION_SCALE)
        val windowAnimationScale = getAnimationSetting(Settings.Global.WINDOW_ANIMATION_SCALE)

        Timber.d("ANIMATOR_DURATION_SCALE: $animatorDurationScale")
        Timber.d("TRANSITION_ANIMATION_SCALE: $transitionAnimationScale")
        Timber.d("WINDOW_ANIMATION_SCALE: $windowAnimationScale")

        // All three scales must be exactly 0; e.g. animator 0, transition 0 and window 0.5 returns
        // false.
        return animatorDurationScale == 0.0f &&
            transitionAnimationScale == 0.0f &&
            windowAnimationScale == 0.0f
    }

    companion object
}
