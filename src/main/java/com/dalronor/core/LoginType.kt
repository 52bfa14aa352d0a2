/*
 * Models the login mode as a closed hierarchy and parses it from configuration strings.
 */
package com.dalronor.core

sealed class LoginType {
    object Internal : LoginType()

    sealed class External : LoginType() {
        object Token : External()
        object OAuth : External()
    }

    companion object {
        fun from(loginType: String, redirectScheme: String) =
            when (loginType) {
                "internal" -> Internal
                "external_token" -> External.Token
                "external_oauth" -> {
                    // Only OAuth needs the redirect scheme. A blank or whitespace-only scheme
                    // fails here, and the other login types ignore the scheme.
                    if (redirectScheme.isBlank()) {
                        throw IllegalArgumentException("app redirect scheme must not be blank for OAuth login")
                    }
                    External.OAuth
                }
                else -> throw IllegalArgumentException("unkown type of login: $loginType")
            }
    }
}
