package com.dalronor.intercom;

/**
 * View IDs for findViewById. These are compile-time constants, so referencing classes inline the
 * values, and editing one here leaves already-built callers unchanged.
 */
public final class R$id {
  public static final int audio_webview = 0x7f090066;
  public static final int enable_call_notification_switch = 0x7f0900d6;
  public static final int incoming_call_accept_button = 0x7f090112;
  public static final int incoming_call_decline_button = 0x7f090113;
  public static final int jitsi_connection_status_textview = 0x7f090127;
  public static final int ongoing_call_end_button = 0x7f0901a3;
  public static final int ongoing_call_open_door_button = 0x7f0901a4;
  public static final int open_button = 0x7f0901a8;
  public static final int openingBackground = 0x7f0901aa;
  public static final int video_webview = 0x7f090278;
  public static final int whoIsCallingTextView = 0x7f090299;
}
