/*
 * Closed set of encryption modes announced at registration; only AES128GCM exists.
 */
package com.dalronor.smartspaces.domain.device.internal

sealed class AesEncryptionMode
{
    object AES128GCM: AesEncryptionMode()
}
