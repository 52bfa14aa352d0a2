package com.dalronor.smartspaces.domain.user.internal

/**
 * The logged-in user as the domain knows it.
 */
internal class User(val id: String)
