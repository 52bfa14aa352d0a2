/*
 * Chooses where the remove-animations flag lives: on OS versions with system support it is read
 * from system settings, otherwise from the app-stored flag, and only that app-stored flag may be
 * written.
 */
package com.dalronor.core.animation

internal class AnimationRepositoryImpl(
    private val removeAnimationsDataSource: RemoveAnimationsDataSource,
    private val removeAnimationsSystemSettingsDataSource: RemoveAnimationsSystemSettingsDataSource
) : AnimationRepository {

    override val systemSettingsSupportRemoveAnimations: Boolean =
        removeAnimationsSystemSettingsDataSource.systemSettingsSupportRemoveAnimations

    override fun removeAnimations(): Boolean {
        return if (systemSettingsSupportRemoveAnimations) {
            removeAnimationsSystemSettingsDataSource.removeAnimations()
        } else {
            removeAnimationsDataSource.removeAnimations()
        }
    }

    override fun setRemoveAnimations(removeAnimations: Boolean) {
        // Writing is rejected with IllegalArgumentException whenever the system setting governs
        // the value.
        require(!systemSettingsSupportRemoveAnimations) {
            "Disabling the animation is only allowed when OS does not support this!"
        }

        removeAnimationsDataSource.setRemoveAnimations(removeAnimations)
    }
}
