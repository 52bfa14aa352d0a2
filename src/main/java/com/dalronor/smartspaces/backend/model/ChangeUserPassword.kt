/*
 * Password change body; Gson writes the fields as current_password and new_password.
 */
package com.dalronor.smartspaces.backend.model

import com.google.gson.annotations.SerializedName

data class ChangeUserPassword(
    @SerializedName("current_password") val currentPassword: String,
    @SerializedName("new_password") val newPassword: String
)
