/*
 * Implementations supply only sdkVersion, and supportsSdkVersion compares against it: at level 29,
 * supportsSdkVersion(26) is true and supportsSdkVersion(30) is false.
 */
package com.dalronor.util.provider

import android.os.Build

interface BuildVersionProvider {
    fun sdkVersion(): Int

    /**
     * True when the running SDK level is at least [version].
     */
    fun supportsSdkVersion(version: Int): Boolean = sdkVersion() >= version
}

object BuildVersionProviderImpl : BuildVersionProvider {
    override fun sdkVersion(): Int = Build.VERSION.SDK_INT
}
