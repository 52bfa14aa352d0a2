/*
 * Holds one symmetric container: its sign and encrypt flags, the key reference used to look up its
 * key, the payload and optional auxiliary data. Arrays are stored and returned without copying.
 */
package app.crypt.symmetric;

import app.protocol.ProtocolMessage;

public class SymmetricContainer extends ProtocolMessage {
    private boolean signed;
    private boolean encrypted;
    private byte[] keyRef;
    private byte[] payload;
    private byte[] auxData;

    public SymmetricContainer(boolean signed, boolean encrypted, byte[] keyRef, byte[] payload, byte[] auxData) {
        this.signed = signed;
        this.encrypted = encrypted;
        this.keyRef = keyRef;
        this.payload = payload;
        this.auxData = auxData;
    }

    public byte[] getKeyRef() {
        return keyRef;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isSigned() {
        return signed;
    }

    public byte[] getAuxData() {
        return auxData;
    }

    public byte[] getPayload() {
        return payload;
    }
}
