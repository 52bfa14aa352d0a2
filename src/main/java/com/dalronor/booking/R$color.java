package com.dalronor.booking;

/**
 * Each field is a color resource ID, not a color value; resolve it through Resources before
 * drawing.
 */
public final class R$color {
    public static final int error = 2131099764;
    public static final int primary = 2131099856;
    public static final int surface = 2131099877;
    public static final int warning = 2131099889;
}
