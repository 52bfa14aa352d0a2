/*
 * Reads the app's requested permissions from its own package info, keeps the dangerous ones and
 * splits them by grant state. A LiveData reads them again each time it becomes active, and ask
 * requests only the denied ones through the activity.
 */
package com.dalronor.permissionbitte

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

/**
 * The runtime (dangerous) permissions the manifest requests, and asking for the denied ones.
 */
object PermissionBitte {
    /**
     * Request code passed to requestPermissions; the activity receives the results with it.
     */
    private const val REQUEST_CODE = 4711

    fun permissions(activity: FragmentActivity): LiveData<Permissions> = PermissionsLiveData(activity)

    fun ask(activity: FragmentActivity, permissions: Permissions) {
        if (permissions.denied.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.denied.toTypedArray(), REQUEST_CODE)
        }
    }

    internal fun current(context: Context): Permissions {
        val packageManager = context.packageManager
        val requested = packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
            .filter { isDangerous(packageManager, it) }
        val (granted, denied) = requested.partition {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return Permissions(granted, denied)
    }

    @Suppress("DEPRECATION")
    private fun isDangerous(packageManager: PackageManager, permission: String): Boolean = try {
        // protectionLevel carries flags besides the base level, so only the masked base level is
        // compared, and a dangerous permission with extra flags still counts.
        packageManager.getPermissionInfo(permission, 0).protectionLevel and
            PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_DANGEROUS
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Re-reads the permissions whenever it becomes active, e.g. when the activity comes back from
     * the permission dialog or the system settings.
     */
    private class PermissionsLiveData(private val activity: FragmentActivity) : LiveData<Permissions>() {
        override fun onActive() {
            super.onActive()
            val permissions = current(activity)
            // Skipped when unchanged, so observers are not called again on every resume.
            if (permissions != value) {
                value = permissions
            }
        }
    }
}
