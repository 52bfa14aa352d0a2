/*
 * Settings nested in a User and reached as modules.blueid. extractSettings gives null when the
 * document holds no user or the user has no settings.
 */
package com.dalronor.smartspaces.backend.model.settings

import com.dalronor.smartspaces.backend.model.User
import com.github.jasminb.jsonapi.JSONAPIDocument

class AppSettings(var modules: Modules? = null) {

    class Modules(var blueid: BlueIdSettings? = null)

    companion object {
        fun extractSettings(document: JSONAPIDocument<User>): AppSettings? = document.get()?.settings
    }
}
