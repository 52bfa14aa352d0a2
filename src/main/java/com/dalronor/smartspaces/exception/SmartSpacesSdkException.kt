/*
 * Sealed base of the SDK exceptions, so subclasses must share its module and package.
 */
package com.dalronor.smartspaces.exception

public sealed class SmartSpacesSdkException(
    message: String,
) : Exception(message)
