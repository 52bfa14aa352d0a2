package com.dalronor.smartworkspace.app.activities.permission

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dalronor.permissionbitte.Permissions
import com.dalronor.smartspaces.sdk.UserManager

/**
 * The permission screen: the runtime permissions still denied, and a way out by logging out.
 */
class PermissionViewModel(
    private val userManager: UserManager,
    val permissions: LiveData<Permissions>
) : ViewModel() {

    fun logout() {
        userManager.logout()
    }
}
