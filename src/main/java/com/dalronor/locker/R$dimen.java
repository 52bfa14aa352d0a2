package com.dalronor.locker;

/**
 * Constant ids for looking up dimension resources through Resources.
 */
public final class R$dimen {
  public static final int bottom_navigation_height = 2131165269;

  public static final int space_item_max_width = 2131165536;
}
