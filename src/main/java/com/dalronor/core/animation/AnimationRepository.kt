/*
 * Reads and sets animation removal, and says whether system settings support it.
 */
package com.dalronor.core.animation

interface AnimationRepository {
    val systemSettingsSupportRemoveAnimations: Boolean

    fun removeAnimations(): Boolean

    fun setRemoveAnimations(removeAnimations: Boolean)
}
