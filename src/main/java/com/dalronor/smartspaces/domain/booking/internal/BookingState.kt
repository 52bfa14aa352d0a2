/*
 * Splits booking states into an Active branch (Planned, Ongoing) and an Inactive branch
 * (Cancelled, Finished, Ended). Because the classes are sealed, a when over them can be
 * exhaustive.
 */
package com.dalronor.smartspaces.domain.booking.internal

sealed class BookingState {
    sealed class Active : BookingState() {
        object Planned : Active()
        object Ongoing : Active()

        companion object {
            fun all() = listOf<Active>(Planned, Ongoing)
        }
    }

    sealed class Inactive : BookingState() {
        object Cancelled : Inactive()
        object Finished : Inactive()
        object Ended : Inactive()

        companion object
    }
}
