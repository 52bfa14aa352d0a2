/*
 * Builds a map describing one lock action, reading the lock id, result code, lock version and lock
 * type from the objects passed in.
 */
package util;

import java.util.HashMap;
import java.util.Map;

import analytics.OperationTimer;
import app.protocol.MeasurementRecord;
import com.zallevo.mobile.model.CommandResult;
import connection.LockConnection;
import net.dalsalix.mc.model.LockType;

/** The report of one lock interaction. */
public class ReportFactory {
    public static Map<String, Object> create(LockConnection connection, CommandResult result, String action,
                                             MeasurementRecord state, LockType lockType, boolean deviceLocked) {
        // Each missing object gives a null entry instead of a missing key, so the map always has
        // all six keys; it is a HashMap, so key order is not fixed.
        Map<String, Object> report = new HashMap<>();
        report.put("action", action);
        report.put("lockId", connection != null ? connection.getLockId() : null);
        report.put("result", result != null ? result.getCommandResultCode() : null);
        report.put("lockVersion", state != null ? state.getVersion() : null);
        report.put("lockType", lockType != null ? lockType.getName() : null);
        report.put("deviceLocked", deviceLocked);
        return report;
    }

    public static void report(OperationTimer timer, LockConnection connection, CommandResult result, String action,
                              MeasurementRecord state, LockType lockType, boolean deviceLocked) {
    }
}
