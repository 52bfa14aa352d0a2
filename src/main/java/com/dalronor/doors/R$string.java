package com.dalronor.doors;

/**
 * String resource ids for tab and section labels, content descriptions and the not-ready message.
 */
public final class R$string {
  public static final int content_description_add_unit_to_favorites = 2131886172;

  public static final int content_description_remove_unit_from_favorites = 2131886177;

  public static final int content_description_unit_name = 2131886178;

  public static final int sdk_not_ready = 2131886454;

  public static final int section_label_favorites = 2131886456;

  public static final int section_label_others = 2131886457;

  public static final int tab_label_favorites = 2131886496;

  public static final int tab_label_nearby = 2131886497;
}
