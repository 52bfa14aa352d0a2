/*
 * SDK exception holding a message and a numeric GATT error code.
 */
package com.dalronor.smartspaces.exception

public class GattException(
    message: String,
    private val errorCode: Int,
) : SmartSpacesSdkException(message) {

    public companion object
}
