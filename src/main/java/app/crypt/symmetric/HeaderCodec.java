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
        int bodySize = 0;
        boolean nato = (flag & 0x01) != 0;
        boolean hasMeasurements = (flag & 0x02) != 0;
        int natoId = (flag & 0x04) != 0 ? 1 : 0;
        boolean txt1 = (flag & 0x08) != 0;
        boolean hasExtension = (flag & 0x20) != 0;

        byte[] subject = reader.readSizedBytes();
        int version = reader.readUnsignedShort();
        ProtocolTimestamp ts = reader.readTimestamp();

        Boolean safe = version < 32 ? null : (flag & 0x40) != 0;

        Long expiresFor = reader.readUnsignedInt();
        if(expiresFor == 0)
            expiresFor = null;

        List<Measurement> values = null;
        if(hasMeasurements) {
            values = reader.readList(Measurement.class,
                    new Callback<PrimitiveReader, Measurement, IOException>() {
                        @Override
                        public Measurement invoke(PrimitiveReader reader) {
                            Measurement.MeasurementUnit unit = Measurement.MeasurementUnit.fromCode(reader.readUnsignedByte());
                            int aVal = reader.readUnsignedShort();
                            double fctr = weightOf(unit);
                            double val;
                            if(fctr < 0) {
                                val = (short) aVal;
                                fctr = -fctr;
                            } else {
                                val = aVal;
                            }

                            return new Measurement(unit, val * fctr);
                        }
                    });
        }

        if(nato)
            bodySize = (version < 9) ? 1 : reader.readUnsignedByte();

        Integer targetNato = null;
        Long targetAddress = null;
        String tel1 = null;
        String tel2 = null;
        String txt1_alt = null;
        String surname = null;
        String name = null;
        if(version < 32) {
            if(txt1) {
                byte[] subjectBytes = reader.readSizedBytes();
                tel1 = new String(subjectBytes, "US-ASCII");
            }
        } else {
            natoId = reader.readUnsignedShort();
            if(hasExtension) {
                int ext = reader.readUnsignedByte();

                if((ext & 0x01) != 0)
                    targetNato = reader.readUnsignedShort();

                if((ext & 0x02) != 0)
                    targetAddress = reader.readUnsignedInt();

                if((ext & 0x04) != 0) {
                    byte[] subjectBytes = reader.readByteSizedBytes();
                    tel1 = new String(subjectBytes, "US-ASCII");
                }

                if((ext & 0x08) != 0) {
                    byte[] subjectBytes = reader.readByteSizedBytes();
                    tel2 = new String(subjectBytes, "US-ASCII");
                }

                if((ext & 0x10) != 0) {
                    byte[] subjectBytes = reader.readByteSizedBytes();
                    txt1_alt = new String(subjectBytes, "US-ASCII");
                }

                if((ext & 0x20) != 0) {
                    byte[] subjectBytes = reader.readByteSizedBytes();
                    surname = new String(subjectBytes, "US-ASCII");
                }

                if((ext & 0x40) != 0) {
                    byte[] subjectBytes = reader.readByteSizedBytes();
                    name = new String(subjectBytes, "US-ASCII");
                }
            }
        }

        return new MeasurementRecord(
                subject,
                version,
                bodySize,
                natoId,
                ts,
                safe,
                expiresFor,
                values,
                targetNato,
                name, targetAddress, tel1, tel2, txt1_alt, surname);
    }
}
