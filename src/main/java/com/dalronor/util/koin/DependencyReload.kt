/*
 * One callback with no arguments; how the container is rebuilt is up to the implementer.
 */
package com.dalronor.util.koin

/**
 * Asks the owner of a Koin container to build it anew.
 */
interface DependencyReload {
    fun onReloadDependencies()
}
