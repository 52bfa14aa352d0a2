package com.dalronor.executioner

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Stands in for the maker's task-runner library (not to be had here): runs blocks on its runners;
 * [SINGLE] runs them one after another on one background thread.
 */
object Executioner {
    val SINGLE: Executor = Executors.newSingleThreadExecutor { Thread(it, "executioner-single").apply { isDaemon = true } }

    fun runOn(runner: Executor, block: () -> Unit) = runner.execute(block)
}
