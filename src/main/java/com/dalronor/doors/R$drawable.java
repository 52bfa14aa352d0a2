package com.dalronor.doors;

/**
 * Drawable resource ids for the cylinder and gateway opening animations.
 */
public final class R$drawable {
  public static final int cylinder_opening_animation = 2131230877;

  public static final int gateway_opening_animation = 2131230895;
}
