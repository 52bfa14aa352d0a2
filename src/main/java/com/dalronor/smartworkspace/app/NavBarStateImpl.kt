/*
 * Keeps in memory whether the navigation bar is shown. It starts as shown, and each
 * setShowingNavBar call overwrites the value.
 */
package com.dalronor.smartworkspace.app

import com.dalronor.core.NavBarState

class NavBarStateImpl : NavBarState {
    private var isShowing = true

    override fun isShowingNavBar(): Boolean = isShowing

    override fun setShowingNavBar(isShowing: Boolean) {
        this.isShowing = isShowing
    }
}
