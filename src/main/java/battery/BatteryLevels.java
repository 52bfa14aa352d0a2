/*
 * Maps the first voltage measurement of a record to a warning level, or to null when there is
 * none.
 */
package battery;

import app.protocol.Measurement;
import app.protocol.MeasurementRecord;

/** Battery warning level from the public state's voltage: 0 none, 1 low, 2 critical. */
public class BatteryLevels {
    private static final double LOW_VOLTS = 2.6;
    private static final double CRITICAL_VOLTS = 2.4;

    public static Integer warnLevelOf(MeasurementRecord record) {
        if (record.getMeasurements() == null)
            return null;
        for (Measurement measurement : record.getMeasurements()) {
            if (measurement.getUnit() == Measurement.MeasurementUnit.VOLTS) {
                double volts = measurement.getValue();
                // The comparisons are strict: 2.5 V gives 1, exactly 2.4 V gives 1, 2.39 V gives 2
                // and 2.6 V gives 0.
                return volts < CRITICAL_VOLTS ? 2 : volts < LOW_VOLTS ? 1 : 0;
            }
        }
        return null;
    }
}
