/*
 * Each object fixes the command string for one BlueID operation.
 */
package com.dalronor.blueid

sealed class BlueIdCommand(val command: String) {
    object SyncTime : BlueIdCommand("time")
    object Open : BlueIdCommand("tokn")
}
