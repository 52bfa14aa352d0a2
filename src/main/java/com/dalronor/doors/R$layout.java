package com.dalronor.doors;

/**
 * Layout resource ids. Each binding's inflate method passes exactly one of these.
 */
public final class R$layout {
  public static final int frag_favorite_list = 2131492919;

  public static final int frag_nearby_container = 2131492933;

  public static final int frag_nearby_unit = 2131492934;

  public static final int fragment_open_door = 2131492946;

  public static final int item_favorite_header = 2131492958;

  public static final int item_favorite_unit = 2131492959;
}
