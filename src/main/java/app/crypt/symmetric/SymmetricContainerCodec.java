/*
 * Encodes and decodes SymmetricContainer frames under a key that keyStore finds from the key
 * reference. write builds the frame in a memory buffer, where encodeBody appends IV, optional
 * auxiliary data, payload and a MAC over every byte already buffered. read mirrors each consumed
 * byte into signatureData, so decodeBody can check the MAC over exactly what preceded the
 * signature. The constructor's version only affects auxiliary data; the frame's own format version
 * is always 1.
 */
package app.crypt.symmetric;

import streams.CopyingInputStream;

import ciphers.CipherContext;
import ciphers.Decryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import lombok.SneakyThrows;

import net.dalsalix.crypt.CryptoException;
import net.dalsalix.mc.model.SymmetricKey;
import net.dalsalix.mc.tlcp.ProtocolException;

import keys.CryptKey;
import cryptography.CryptoFactory;
import bytes.ByteUtil;

public class SymmetricContainerCodec extends Codec<SymmetricContainer> {
    private final CryptKey keyStore;
    private final int version;

    public SymmetricContainerCodec(CryptKey keyStore, int version) {
        this.keyStore = keyStore;
        this.version = version;
    }

    private CipherContext createCipher(SymmetricKey pKey, byte[] pIv) throws ProtocolException {
        CipherContext cipher = CryptoFactory.cipherFor(pKey.getCipherAlgorithm());
        cipher.setKey(pKey.getKey());
        cipher.setIv(pIv);
        return cipher;
    }

    private SymmetricContainer decodeBody(PrimitiveReader reader, ByteArrayOutputStream signedData, boolean signed, boolean encrypted) throws IOException, ProtocolException {
        CipherContext cipher;
        // The key reference is the raw header block with its length prefixes, matching the bytes
        // write emits from key.getKeyRef().
        byte[] keyRef = readHeaderBlock(reader);
        SymmetricKey key = keyStore.findKey(keyRef);
        byte[] data;
        byte[] iv = reader.readSizedBytes();
        byte[] payload = reader.readSizedBytes();
        // signatureData is snapshotted before the signature is read, so the MAC input runs from
        // the version byte through the payload but excludes the signature.
        byte[] signedBytes = signed ? signedData.toByteArray() : null;
        byte[] signature = signed ? reader.readSizedBytes() : null;

        // An unknown key yields null rather than an error, after the whole body has been consumed.
        if(key == null)
            return null;

        cipher = createCipher(key, iv);

        // Containers must be both signed and encrypted.
        if(!signed || !encrypted)
            throw new ProtocolException(0, "Must sign AND encrypt.");
        if(signed) {
            byte[] expectedSignature = CryptoFactory.macFor(key.getHashAlgorithm()).sign(key, signedBytes, iv, null);
            // A content mismatch between received and computed MAC throws ProtocolException(2).
            if(!MessageDigest.isEqual(signature, expectedSignature))
                throw new ProtocolException(2,
                        "Signature invalid.");
        }

        try {
            if(encrypted)
                data = cipher.getDecryptor().decrypt(payload, 0, payload.length);
            else
                data = payload;
        } catch(CryptoException e) {
            throw new IOException(e);
        }

        // Auxiliary data is not recovered on read and is always null here.
        return new SymmetricContainer(signed, encrypted, keyRef, data, null);
    }

    private void encodeBody(SymmetricContainer container, SymmetricKey key, ByteArrayOutputStream signData, PrimitiveWriter writer) throws ProtocolException {
        CipherContext cipher;
        Decryptor encryptor;
        byte[] data;
        byte[] auxData;

        byte[] iv = CryptoFactory.newIv(key.getCipherAlgorithm());
        cipher = createCipher(key, iv);
        try {
            encryptor = cipher.getEncryptor();
        } catch(CryptoException e) {
            throw new ProtocolException(0, e);
        }
        writer.writeSizedBytes(iv);

        // From version 7 the auxiliary data is written into the frame and kept out of the MAC;
        // earlier versions keep it out of the frame and feed it to the MAC.
        if(this.version >= 7) {
            auxData = null;
            if(container.getAuxData() != null)
                writer.writeSizedBytes(container.getAuxData());
        } else {
            auxData = container.getAuxData();
        }

        data = container.getPayload();

        // Only containers flagged encrypted pass through the cipher's encryptor; any failure
        // becomes ProtocolException(28).
        if(container.isEncrypted()) {
            try {
                data = encryptor.decrypt(data, 0, data.length);
            } catch(Exception e) {
                throw new ProtocolException(28, e);
            }
        }

        writer.writeSizedBytes(data);

        if(container.isSigned()) {
            // signData already holds everything written so far, header through payload, because
            // writer writes into it.
            byte[] signature = signData.toByteArray();

            signature = CryptoFactory.macFor(key.getHashAlgorithm()).sign(key, signature, iv, auxData);

            writer.writeSizedBytes(signature);
        }
    }

    private static byte[] readFirstPart(PrimitiveReader reader) {
        byte[] sizeBuffer = reader.readBytes(2);
        // The length bytes are little-endian: 03 00 reads three more bytes, giving a five-byte
        // part with its prefix kept.
        int length = (sizeBuffer[0] & 0xFF) + ((sizeBuffer[1] & 0xFF) << 8);
        return ByteUtil.concat(sizeBuffer, reader.readBytes(length));
    }

    private static byte[] readSecondPart(PrimitiveReader reader) {
        byte[] header = readFirstPart(reader);
        return ByteUtil.concat(header, reader.readBytes(4));
    }

    /**
     * Two length-prefixed parts each followed by four bytes, one more length-prefixed part, then
     * four final bytes, concatenated as read.
     */
    private static byte[] readHeaderBlock(PrimitiveReader reader) {
        return ByteUtil.concat(
                readSecondPart(reader),
                readSecondPart(reader),
                readFirstPart(reader),
                reader.readBytes(4));
    }

    @Override
    public void write(OutputStream outputStream, SymmetricContainer container) throws ProtocolException {
        SymmetricKey key = this.keyStore.findKey(container.getKeyRef());
        if(key == null)
            throw new ProtocolException(0);

        int version = 1;
        byte bitField = 0;
        ByteArrayOutputStream signData = new ByteArrayOutputStream();
        PrimitiveWriter writer = new PrimitiveWriter(signData);

        // Bit 0x02 is always set because read decodes a body only when it is present; 0x04, 0x08
        // and 0x10 mark encryption, signing and auxiliary data.
        bitField |= 0x2;
        if(container.isEncrypted())
            bitField |= 0x4;
        if(container.isSigned())
            bitField |= 0x8;
        if(container.getAuxData() != null)
            bitField |= (byte) 0x10;

        try {
            // Encoded, the version 1 becomes the single byte 0x01 that read accepts.
            writer.writeEncodedByte((byte)version);
            writer.writeRawByte(bitField);
            writer.writeBytes(key.getKeyRef());
            this.encodeBody(container, key, signData, writer);
            signData.writeTo(outputStream);
        } catch(IOException e) {
            throw new ProtocolException(28, e);
        }
    }

    @Override
    @SneakyThrows
    public SymmetricContainer read(InputStream inputStream) {
        try {
            int version;
            boolean audience;
            boolean traffic;
            boolean signed, encrypted;
            int bitField;
            boolean subject;
            boolean topic;

            ByteArrayOutputStream signatureData = new ByteArrayOutputStream();
            CopyingInputStream is = new CopyingInputStream(inputStream, signatureData, true);
            PrimitiveReader reader = new PrimitiveReader(is);

            version = reader.readByte();
            if(version != 1)
                throw new ProtocolException(27,
                        "Unsupported symmetric key version " + version);

            bitField = reader.readUnsignedByte() & 0xff;

            audience = (bitField & 0x2) != 0;
            signed = (bitField & 0x8) != 0;
            traffic = (bitField & 0x10) != 0;
            encrypted = (bitField & 0x4) != 0;
            subject = (bitField & 0x20) != 0;
            topic = (bitField & 0x40) != 0;

            // At least one of signing, encryption or bit 0x20 must be set. Bits 0x10, 0x20 and
            // 0x40 are then refused, and decodeBody further demands both signing and encryption.
            if(!signed && !encrypted && !subject)
                throw new ProtocolException(29,
                        "A crpyt container must be used for signature, encryption or message digest.");

            if(traffic)
                throw new UnsupportedOperationException();

            if(subject)
                throw new UnsupportedOperationException();
            if(topic)
                throw new UnsupportedOperationException();

            if(signed || encrypted) {
                if(audience)
                    return decodeBody(reader, signatureData, signed, encrypted);
                else
                    throw new UnsupportedOperationException();
            } else {
                throw new UnsupportedOperationException();
            }
        } catch(IOException e) {
            // Any IOException, including end of stream, ends as ProtocolException(28) without its
            // cause.
            throw new ProtocolException(28);
        }
    }
}
