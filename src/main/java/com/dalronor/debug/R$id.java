package com.dalronor.debug;

/**
 * Ids of views that FragmentDebugBinding looks up in its layout.
 */
public final class R$id {
  public static final int appbar = 2131296355;

  public static final int firebase_device_token = 2131296488;

  public static final int toolbar = 2131296864;
}
