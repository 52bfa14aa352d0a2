/*
 * One method that takes a list, so several reloads go in a single call.
 */
package com.dalronor.smartspaces.sdk.internal

import com.dalronor.smartspaces.sdk.Refresh

interface Refreshable {
    fun refresh(refresh: List<Refresh>)
}
