/*
 * SDK exception whose message names the interface that logout made inactive and points to
 * SmartSpacesSdk.
 */
package com.dalronor.smartspaces.exception

public class LoggedOutException(
    interfaceName: String,
) : SmartSpacesSdkException(
    "This $interfaceName is inactive due to logout. To execute any operation, you must acquire a new instance via methods on SmartSpacesSdk",
)
