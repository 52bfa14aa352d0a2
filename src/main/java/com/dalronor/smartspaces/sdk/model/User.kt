/*
 * Holds the logged-in user's id; the name and email may be absent.
 */
package com.dalronor.smartspaces.sdk.model

data class User(
    val id: String,
    val fullName: String?,
    val email: String?
)
