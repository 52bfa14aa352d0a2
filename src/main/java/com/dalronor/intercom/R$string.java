package com.dalronor.intercom;

/**
 * String resource IDs: resolve them with getString, because using the int directly shows a number
 * instead of text.
 */
public final class R$string {
  public static final int label_answer = 0x7f120096;
  public static final int label_decline = 0x7f1200a4;
  public static final int label_incoming_call_message = 0x7f1200af;
  public static final int label_intercom_call = 0x7f1200b4;
  public static final int label_intercom_open_door = 0x7f1200b5;
  public static final int label_jitsi_call_terminated = 0x7f1200c5;
  public static final int notification_channel_description = 0x7f120157;
}
