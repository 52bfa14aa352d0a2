/*
 * Holds a username and password that callers read and replace together.
 */
package com.dalronor.core.myrenz

interface MyRenzCredentialsRepository {

    val username: String

    val password: String

    fun updateCredentials(username: String, password: String)
}
