/*
 * Declares two constants, Break and Continue, with no fields or behaviour of their own.
 */
package com.zallevo.mobile.concurrent;

public enum LoopControl {
    Break,
    Continue
}
