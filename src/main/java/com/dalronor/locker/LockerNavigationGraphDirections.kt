/*
 * Builds the global action to the locker error screen, storing the error arguments under the
 * "arguments" key. bundleOf throws for values a Bundle cannot hold.
 */
package com.dalronor.locker

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dalronor.locker.error.LockerErrorFragment

/**
 * The global actions of locker_navigation_graph.
 */
class LockerNavigationGraphDirections private constructor() {
    companion object {
        fun toLockerError(arguments: LockerErrorFragment.Arguments): NavDirections =
            LockerDirection(R.id.toLockerError, bundleOf("arguments" to arguments))
    }
}
