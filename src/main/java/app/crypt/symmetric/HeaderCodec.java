/*
 * Decodes a MeasurementRecord from a flag byte, a length-prefixed data block, a format version, a
 * 48-bit timestamp, an expiry, an optional measurement list and version-dependent trailing fields.
 * Flag bits decide which optional fields are present. The version read from the stream, not
 * commandVersion, picks the layout: below 32 an old nonce field, and from 32 on a flags short plus
 * an extension byte whose bits gate up to seven more fields. Fields absent from the stream stay
 * null in the record.
 */
package app.crypt.symmetric;

import app.protocol.Measurement;
import app.protocol.MeasurementRecord;
import app.protocol.ProtocolTimestamp;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import functional.Callback;

public class HeaderCodec extends Codec<MeasurementRecord> {
    @Override
    public MeasurementRecord read(InputStream stream) {
        return super.read(stream);
    }

    // A negative weight marks a signed raw value.
    private static double weightOf(Measurement.MeasurementUnit u) {
        // A null unit, and any unit besides VOLTS or CELSIUS, keeps the raw value unscaled.
        if(u == null)
            return 1.0;
        if(u.getCode() == Measurement.MeasurementUnit.VOLTS.getCode())
            return 0.01;
        if(u.getCode() == Measurement.MeasurementUnit.CELSIUS.getCode())
            return -0.1;
        return 1.0;
    }

    @Override
    protected MeasurementRecord parse(PrimitiveReader reader, int commandVersion) throws IOException {
        int flag = reader.readUnsignedByte();
        int sequence = 0;
        boolean hasSequence = (flag & 0x01) != 0;
        boolean hasMeasurements = (flag & 0x02) != 0;
        // Bit 0x04 only sets flags to 0 or 1; from version 32 on this is overwritten by a full
        // unsigned short read later.
        int flags = (flag & 0x04) != 0 ? 1 : 0;
        boolean hasNonce = (flag & 0x08) != 0;
        boolean hasExtension = (flag & 0x20) != 0;

        byte[] data = reader.readSizedBytes();
        int version = reader.readUnsignedShort();
        ProtocolTimestamp ts = reader.readTimestamp();

        // Validity exists only from version 32; older records carry null rather than false.
        Boolean valid = version < 32 ? null : (flag & 0x40) != 0;

        Long expiry = reader.readUnsignedInt();
        // An expiry of zero is stored as null.
        if(expiry == 0)
            expiry = null;

        List<Measurement> measurements = null;
        if(hasMeasurements) {
            measurements = reader.readList(Measurement.class,
                    new Callback<PrimitiveReader, Measurement, IOException>() {
                        @Override
                        public Measurement invoke(PrimitiveReader reader) {
                            Measurement.MeasurementUnit unit = Measurement.MeasurementUnit.fromCode(reader.readUnsignedByte());
                            int rawValue = reader.readUnsignedShort();
                            double factor = weightOf(unit);
                            double val;
                            // A negative weight means the raw short is signed: for CELSIUS, raw
                            // 0xFFF6 casts to -10 and gives -1.0, while VOLTS raw 1234 gives
                            // 12.34.
                            if(factor < 0) {
                                val = (short) rawValue;
                                factor = -factor;
                            } else {
                                val = rawValue;
                            }

                            return new Measurement(unit, val * factor);
                        }
                    });
        }

        // Before version 9 no byte is read and the sequence is taken as 1, so the flag alone
        // decides it.
        if(hasSequence)
            sequence = (version < 9) ? 1 : reader.readUnsignedByte();

        Integer pidx = null;
        Long cexpiry = null;
        String cnonce = null;
        String cpart1 = null;
        String csignature = null;
        String cpart2 = null;
        String cname = null;
        if(version < 32) {
            if(hasNonce) {
                // The old-format nonce has an unsigned-short length prefix, unlike the one-byte
                // prefixes of the version-32 extension fields.
                byte[] bytes = reader.readSizedBytes();
                cnonce = new String(bytes, "US-ASCII");
            }
        } else {
            flags = reader.readUnsignedShort();
            if(hasExtension) {
                // Extension bits are tested from 0x01 upward and each field is read only when its
                // bit is set, so fields in the stream must follow this bit order.
                int ext = reader.readUnsignedByte();

                if((ext & 0x01) != 0)
                    pidx = reader.readUnsignedShort();

                if((ext & 0x02) != 0)
                    cexpiry = reader.readUnsignedInt();

                if((ext & 0x04) != 0) {
                    byte[] bytes = reader.readByteSizedBytes();
                    cnonce = new String(bytes, "US-ASCII");
                }

                if((ext & 0x08) != 0) {
                    byte[] bytes = reader.readByteSizedBytes();
                    cpart1 = new String(bytes, "US-ASCII");
                }

                if((ext & 0x10) != 0) {
                    byte[] bytes = reader.readByteSizedBytes();
                    csignature = new String(bytes, "US-ASCII");
                }

                if((ext & 0x20) != 0) {
                    byte[] bytes = reader.readByteSizedBytes();
                    cpart2 = new String(bytes, "US-ASCII");
                }

                if((ext & 0x40) != 0) {
                    byte[] bytes = reader.readByteSizedBytes();
                    cname = new String(bytes, "US-ASCII");
                }
            }
        }

        return new MeasurementRecord(
                data,
                version,
                sequence,
                flags,
                ts,
                valid,
                expiry,
                measurements,
                pidx,
                cname, cexpiry, cnonce, cpart1, csignature, cpart2);
    }
}
