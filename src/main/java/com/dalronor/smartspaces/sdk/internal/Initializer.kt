/*
 * Single-call contract for starting SDK setup; implementations decide what gets initialized and
 * how.
 */
package com.dalronor.smartspaces.sdk.internal

interface Initializer {

    fun initialize()
}
