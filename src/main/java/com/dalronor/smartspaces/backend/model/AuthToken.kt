package com.dalronor.smartspaces.backend.model

import com.google.gson.annotations.SerializedName

/**
 * OAuth token answer of /oauth/token, stored as JSON under "auth_token".
 */
data class AuthToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("created_at") val createdAt: Long? = null
)
