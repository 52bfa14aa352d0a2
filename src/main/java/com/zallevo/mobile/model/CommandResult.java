/*
 * Holds the outcome of a command: an overall result code, optional response data, lock and server
 * times, and a list of per-user results. Each per-user result pairs a user id with its own code
 * and data. The constructor reduces an optional MeasurementRecord to two derived values, a bound
 * flag and a battery warn level, and does not keep the record itself.
 */
package com.zallevo.mobile.model;

import app.protocol.MeasurementRecord;

import battery.BatteryLevels;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.dalsalix.mc.model.ServerClockTime;

public class CommandResult {

    public enum CommandResultCode {
        Ok,
        WrongLockMode,
        LockVersionTooOld,
        LockVersionTooYoung,
        LockNotFullyAssembled,
        ServerCommunicationError,
        LockDateTimeInvalid,
        TemporarilyUnauthorized,
        Unauthorized_NotYetValid,
        Unauthorized,
        LockCommunicationError,
        UnknownTagType,
        UserSpecificError,
        TechnicalError
    }

    public static class UserCommandResult implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized instances readable while the fields stay
         * compatible. Because responseData is typed Object, serialization succeeds only when its
         * actual value is Serializable or null.
         */
        private static final long serialVersionUID = 2299993261077959965L;

        public enum UserCommandResultCode {
            Ok,
            Unauthorized,
            ServerCommunicationError,
            LockCommunicationError,
            BindingError,
            UnauthorizedAtThisTime,
            TemporarilyUnauthorized,
            LockNotFullyAssembled,
            TechnicalError,
            ReauthenticationRequired,
            LockDateTimeInvalid
        }

        private final Object responseData;

        private final String userId;

        private final UserCommandResultCode userCommandResultCode;

        public UserCommandResult(String userId, UserCommandResultCode userCommandResultCode, Object responseData) {
            this.userId = userId;
            this.userCommandResultCode = userCommandResultCode;
            this.responseData = responseData;
        }

        public Object getResponseData() {
            return responseData;
        }


        public UserCommandResultCode getUserCommandResultCode() {
            return userCommandResultCode;
        }

        public String getUserId() {
            return userId;
        }
    }

    private final CommandResultCode commandResultCode;

    private final Object responseData;

    private final Date lockTime;

    private final Boolean isBound;

    private final ServerClockTime serverTime;

    private final List<UserCommandResult> userCommandResults;

    private final Integer batteryWarnLevel;

    /**
     * The per-user result list is stored by reference, not copied.
     */
    public CommandResult(Date lockTime,
                         ServerClockTime serverTime,
                         CommandResultCode commandResultCode,
                         Object responseData,
                         List<UserCommandResult> userCommandResults,
                         MeasurementRecord publicState) {
        this.commandResultCode = commandResultCode;
        this.responseData = responseData;
        this.userCommandResults = userCommandResults;
        this.lockTime = lockTime;
        this.serverTime = serverTime;
        // Both derived fields stay null when no record is passed, so null means no record was
        // supplied. Otherwise isBound copies the record's isValid result, and the level is
        // whatever BatteryLevels.warnLevelOf returns.
        this.isBound = publicState == null ? null : publicState.isValid();
        this.batteryWarnLevel = publicState == null ? null : BatteryLevels.warnLevelOf(publicState);
    }

    /**
     * Null when the result was built without a measurement record.
     */
    public Integer getBatteryWarnLevel() {
        return batteryWarnLevel;
    }

    public CommandResultCode getCommandResultCode() {
        return commandResultCode;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public Object getResponseData() {
        return responseData;
    }

    public ServerClockTime getServerTime() {
        return serverTime;
    }

    public List<UserCommandResult> getUserCommandResults() {
        return userCommandResults;
    }

    /**
     * This is a boxed Boolean that is null when no record was supplied, so unboxing it without a
     * check throws NullPointerException.
     */
    public Boolean isBound() {
        return isBound;
    }
}
