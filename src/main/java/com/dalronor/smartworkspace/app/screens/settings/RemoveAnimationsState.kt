package com.dalronor.smartworkspace.app.screens.settings

/**
 * The remove-animations switch: enabled only where the app's own setting applies (the system's
 * animation scales decide on Android 9 and later), checked when animations are removed.
 */
data class RemoveAnimationsState(
    val systemSettingsRemoveAnimationsEnabled: Boolean,
    val removeAnimationsSetting: Boolean
)
