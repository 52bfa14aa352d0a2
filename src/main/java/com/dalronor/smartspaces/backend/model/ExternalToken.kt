package com.dalronor.smartspaces.backend.model

import com.google.gson.annotations.SerializedName

/**
 * An external pre-shared token or the code of an OAuth redirect.
 */
data class ExternalToken(
    val token: String,
    @SerializedName("client_id") val clientId: String
)
