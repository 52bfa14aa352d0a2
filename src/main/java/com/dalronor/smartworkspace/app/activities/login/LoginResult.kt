/*
 * Tells whether a login screen ended with the user logged in.
 */
package com.dalronor.smartworkspace.app.activities.login

enum class LoginResult {
    SUCCESSFUL,
    FAILED
}
