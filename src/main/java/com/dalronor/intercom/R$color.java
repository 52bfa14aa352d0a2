package com.dalronor.intercom;

/**
 * Color resource IDs: resolve them through Resources, because the ints are not ARGB values.
 */
public final class R$color {
  public static final int error = 0x7f060074;
  public static final int success = 0x7f0600e3;
}
