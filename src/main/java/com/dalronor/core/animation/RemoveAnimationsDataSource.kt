/*
 * A stored flag that the app reads and writes itself, apart from the system settings.
 */
package com.dalronor.core.animation

/**
 * The app's own remove-animations setting.
 */
internal interface RemoveAnimationsDataSource {
    fun removeAnimations(): Boolean

    fun setRemoveAnimations(removeAnimations: Boolean)
}
