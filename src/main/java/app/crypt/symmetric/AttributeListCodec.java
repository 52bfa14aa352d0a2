/*
 * Reads and writes a count-prefixed list of typed attributes. Each attribute is a flag byte
 * holding the MessageType ordinal, an optional extension byte and tag, then a length-prefixed
 * payload. serialize and parse hand each element to writeAttribute and readAttribute, and parse
 * turns any IOException into ProtocolException(28).
 */
package app.crypt.symmetric;

import app.protocol.FrameList;
import app.protocol.MessageType;
import app.protocol.TypedPayload;

import java.io.IOException;

import net.dalsalix.mc.tlcp.ProtocolException;

import functional.Callback;
import functional.ElementWriter;

public class AttributeListCodec extends Codec<FrameList> {
    public static TypedPayload readAttribute(PrimitiveReader r) {
        int flag = r.readUnsignedByte();
        // The low seven bits index MessageType.values(), so the encoding round-trips only for
        // ordinals below 128; bit 0x80 announces an extension byte.
        MessageType mt = MessageType.values()[flag & 0x7F];
        int extension = (flag & 0x80) != 0 ? r.readUnsignedByte() : 0;
        // Extension bit 0 means a tag byte follows; other extension bits are read but ignored.
        Integer tag = (extension & 1) != 0 ? Integer.valueOf(r.readUnsignedByte()) : null;
        byte[] data = r.readSizedBytes();

        return new TypedPayload(mt, tag, data);
    }

    public static void writeAttribute(PrimitiveWriter w, TypedPayload attribute) {
        if(attribute.getType() != null) {
            boolean hasTag = attribute.getTag() != null;
            int flag = attribute.getType().ordinal();

            // (byte) 0x80 widens to a negative int, but only the low eight bits survive the cast
            // below, giving for example 0x83 for ordinal 3 with a tag.
            if(hasTag)
                flag |= (byte) 0x80;
            w.writeRawByte((byte) flag);
            if(hasTag) {
                // Extension byte with bit 0 set, followed by the tag.
                w.writeRawByte((byte) 1);
                w.writeRawByte(attribute.getTag().byteValue());
            }
            w.writeSizedBytes(attribute.getPayload());
        } else {
            // With no type, the payload goes out as is, with no flag byte or length prefix.
            w.writeBytes(attribute.getPayload());
        }
    }

    @Override
    protected void serialize(PrimitiveWriter writer, FrameList content, int commandVersion) {
        writer.writeList(
                content.getFrames(),
                new ElementWriter<TypedPayload, PrimitiveWriter, IOException>() {
                    @Override
                    public void invoke(TypedPayload data, PrimitiveWriter context) {
                        writeAttribute(context, data);
                    }
                });
    }

    @Override
    protected FrameList parse(PrimitiveReader reader, int commandVersion) throws ProtocolException {
        try {
            return new FrameList(reader.readList(
                    TypedPayload.class,
                    new Callback<PrimitiveReader, TypedPayload, IOException>() {
                        @Override
                        public TypedPayload invoke(PrimitiveReader reader) {
                            return readAttribute(reader);
                        }
                    }));
        } catch(IOException e) {
            throw new ProtocolException(28, e);
        }
    }
}
