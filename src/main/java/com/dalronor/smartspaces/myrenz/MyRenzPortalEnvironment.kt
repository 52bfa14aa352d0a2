/*
 * Defines the two selectable portal environments and maps each to the portal library's value;
 * neither object sets url, so it stays null for both.
 */
package com.dalronor.smartspaces.myrenz

import portal.PortalEnvironment

sealed class MyRenzPortalEnvironment(open val url: String? = null) {

    object Default : MyRenzPortalEnvironment()
    object Demo : MyRenzPortalEnvironment()

    // Maps this environment to the portal library's environment value
    internal fun toPortalEnvironment(): PortalEnvironment {
        /**
         * No else branch, so adding a subclass fails to compile until it is mapped here.
         */
        return when (this) {
            Default -> PortalEnvironment.PortalEnvironmentMYRENZCOM
            Demo -> PortalEnvironment.PortalEnvironmentDEMOMYRENZCOM
        }
    }
}
