/*
 * Adapts an EncryptedMessage to EncryptedMessageWrapper by reading its iv, cipher text and tag
 * into properties once, when the wrapper is constructed.
 */
package com.dalronor.encryption

import com.dalronor.encryptor.EncryptedMessage

class EncryptedMessageWrapperImpl(val encryptedMessage: EncryptedMessage) : EncryptedMessageWrapper{

    private val data: String = encryptedMessage.data

    override val iv: String = encryptedMessage.iv

    private val alias: String = encryptedMessage.alias

    override val cipherText: String = encryptedMessage.cipherText
    override val tag: String = encryptedMessage.tag

}
