package com.dalronor.intercom;

/**
 * Drawable resource IDs: load them through Resources, because the ints themselves are not images.
 */
public final class R$drawable {
  public static final int accept_call_icon = 0x7f08006a;
  public static final int deny_call_icon = 0x7f0800a0;
  public static final int intercom_door_opening_animation = 0x7f0800f5;
  public static final int notification_icon_white = 0x7f08011a;
}
