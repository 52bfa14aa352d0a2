/*
 * A plain read and write pair around one shared visibility flag.
 */
package com.dalronor.core

/**
 * Whether the bottom navigation bar is showing.
 */
interface NavBarState {
    fun isShowingNavBar(): Boolean

    fun setShowingNavBar(isShowing: Boolean)
}
