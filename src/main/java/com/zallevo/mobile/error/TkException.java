/*
 * Unchecked exception whose code and message both come from an optional error descriptor. With the
 * no-argument constructor or a null descriptor, both getters return null.
 */
package com.zallevo.mobile.error;

import com.zallevo.mobile.model.TkErrorDescriptor;

public class TkException extends RuntimeException {

    private TkErrorDescriptor errorDescriptor;

    public TkException() {

    }

    public TkException(TkErrorDescriptor errorDescriptor) {
        this.errorDescriptor = errorDescriptor;
    }

    public String getErrorCode() {
        return errorDescriptor != null ? errorDescriptor.getErrorCode() : null;
    }

    @Override
    public String getMessage() {
        return errorDescriptor == null ? null : (errorDescriptor.getErrorMessage());
    }
}
