/*
 * Fragment helpers for the locker screens. One pads a view's bottom by the bottom-navigation
 * height when the app's nav bar is hidden. The other walks up the fragment parents to find a
 * RetryCommand and run it.
 */
package com.dalronor.locker

import android.view.View
import androidx.fragment.app.Fragment
import com.dalronor.core.NavBarState
import org.koin.android.ext.android.get
import timber.log.Timber

internal fun Fragment.applyBottomPadding(root: View) {
    // NavBarState is resolved from Koin at each call; get() throws if no definition is registered.
    val navBarState: NavBarState = get()
    // Bottom padding is only added when the nav bar is not showing; otherwise the existing padding
    // stays.
    if (navBarState.isShowingNavBar()) {
        return
    }

    val resources = root.context.resources
    // Only the bottom value changes; left, top and right keep their current padding.
    root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, resources.getDimensionPixelSize(R.dimen.bottom_navigation_height))
}

/**
 * Searches the parent hierarchy of this fragment for another fragment that adheres to the
 * [RetryCommand] interface and executes its [RetryCommand.executeRetry] retry command.
 */
internal fun Fragment.retry() {
    // Used only in the log message when the search fails.
    val searchClass = RetryCommand::class
    var candidate: Fragment? = this
    // The search starts at this fragment itself, so a fragment implementing RetryCommand retries
    // itself.
    while (candidate != null && candidate !is RetryCommand) {
        candidate = candidate.parentFragment
    }
    // The safe cast yields null when the loop ran out of parents; run logs that and keeps the
    // result null.
    val retryParent = candidate as? RetryCommand ?: run {
        Timber.d("$this could not locate Fragment of type $searchClass")
        null
    }

    // If no ancestor matches, nothing runs beyond the debug log.
    retryParent?.executeRetry()
}
