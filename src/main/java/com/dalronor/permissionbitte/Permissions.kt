/*
 * All count as granted when nothing is denied, also when nothing is requested.
 */
package com.dalronor.permissionbitte

/**
 * The app's runtime permissions split by whether they are granted.
 */
data class Permissions(val granted: List<String>, val denied: List<String>) {
    fun allGranted(): Boolean = denied.isEmpty()
}
