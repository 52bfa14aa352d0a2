/*
 * Stages reported in the progress slot of an opening's Response.
 */
package com.dalronor.smartspaces.sdk

enum class OpeningProgress {
    SearchingNearby,
    SearchingUnit,
    Connecting
}
