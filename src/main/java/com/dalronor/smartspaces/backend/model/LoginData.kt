/*
 * Login request body; Gson writes clientId as client_id.
 */
package com.dalronor.smartspaces.backend.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    val username: String,
    val password: String,
    @SerializedName("client_id") val clientId: String
)
