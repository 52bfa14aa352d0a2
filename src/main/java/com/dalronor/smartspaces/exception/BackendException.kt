/*
 * SDK exception for a backend failure, with title, detail and HTTP status.
 */
package com.dalronor.smartspaces.exception

public class BackendException(
    message: String,
    private val title: String,
    public val detail: String,
    public val httpStatusCode: Int,
) : SmartSpacesSdkException(message)
