/*
 * Holds the code, message and details strings of a server error. The fields are not final but have
 * no setters, so within this class only the constructor assigns them.
 */
package com.zallevo.mobile.model;

/** The server's error body. */
public class TkErrorDescriptor {
    private String errorCode;
    private String errorMessage;
    private String details;

    public TkErrorDescriptor(String errorCode, String errorMessage, String details) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.details = details;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDetails() {
        return details;
    }
}
