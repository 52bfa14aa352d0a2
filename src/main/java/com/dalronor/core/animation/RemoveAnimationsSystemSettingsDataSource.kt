/*
 * Read-only: it reports whether the system's scales remove animations, and offers no way to change
 * them.
 */
package com.dalronor.core.animation

/**
 * The system's animation scales, readable only where [systemSettingsSupportRemoveAnimations].
 */
internal interface RemoveAnimationsSystemSettingsDataSource {
    val systemSettingsSupportRemoveAnimations: Boolean

    fun removeAnimations(): Boolean
}
