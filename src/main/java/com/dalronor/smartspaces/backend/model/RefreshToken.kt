/*
 * Request body that Gson writes with the names refresh_token and client_id.
 */
package com.dalronor.smartspaces.backend.model

import com.google.gson.annotations.SerializedName

data class RefreshToken(
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("client_id") val clientId: String
)
