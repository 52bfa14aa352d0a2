/*
 * Names the BlueID SDK's states. toString gives the description, so the state shows as readable
 * text in logs and strings.
 */
package com.dalronor.smartspaces.domain.blueId.internal

/**
 * State of the BlueID SDK: waiting for a command, or busy with one step of an opening.
 */
sealed class BlueIdStatus(val description: String) {
    object Waiting : BlueIdStatus("waiting")

    sealed class Busy(description: String) : BlueIdStatus(description) {
        object Opening : Busy("opening")
        object SettingTime : Busy("setting time")
        object OpeningAgain : Busy("opening again")
    }

    override fun toString(): String = description
}
