package com.dalronor.intercom;

/**
 * Layout resource IDs for inflation. Each one names a whole layout, not a single view.
 */
public final class R$layout {
  public static final int incoming_call = 0x7f0c0058;
  public static final int intercom_settings = 0x7f0c0059;
  public static final int ongoing_call = 0x7f0c008a;
}
