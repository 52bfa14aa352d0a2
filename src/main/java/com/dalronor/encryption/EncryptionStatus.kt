/*
 * Lists the encryption states observers can see; only Fail carries a message.
 */
package com.dalronor.encryption

sealed class EncryptionStatus {

    object Loading : EncryptionStatus()
    object Success : EncryptionStatus()
    data class Fail(val message: String) : EncryptionStatus()
    object Destroyed : EncryptionStatus()

}
