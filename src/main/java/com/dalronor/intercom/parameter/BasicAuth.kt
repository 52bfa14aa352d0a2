/*
 * Pairs a username and password, and create wraps each raw string in its own value class.
 */
package com.dalronor.intercom.parameter

data class BasicAuth private constructor(
    val username: Username,
    val password: Password
) {
    companion object {
        fun create(
            username: String,
            password: String
        ) = BasicAuth(
            username = Username(username),
            password = Password(password)
        )
    }
}
