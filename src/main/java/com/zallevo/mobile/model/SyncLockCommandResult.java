/*
 * Carries only the ValidityError given at construction, which it returns unchanged and never
 * checks.
 */
package com.zallevo.mobile.model;

import net.dalsalix.mc.model.ValidityError;

/** The outcome of a clock sync through the relay. */
public class SyncLockCommandResult {
    private final ValidityError validityError;

    public SyncLockCommandResult(ValidityError validityError) {
        this.validityError = validityError;
    }

    public ValidityError getValidityError() {
        return validityError;
    }
}
