package com.dalronor.doors;

/**
 * View ids looked up by the doors bindings. Some ids are shared, such as target, unit_name and
 * waves, so changing one affects every binding that looks it up.
 */
public final class R$id {
  public static final int display_name = 2131296449;

  public static final int empty_text = 2131296469;

  public static final int favorite_star = 2131296480;

  public static final int image = 2131296527;

  public static final int loginError = 2131296606;

  public static final int noPermission = 2131296659;

  public static final int notTheDeviceYouAreLookingForText = 2131296668;

  public static final int openingBackground = 2131296682;

  public static final int openingMessage = 2131296683;

  public static final int progress = 2131296703;

  public static final int recycler = 2131296714;

  public static final int target = 2131296815;

  public static final int targetOpeningAnimation = 2131296816;

  public static final int textNoDoors = 2131296823;

  public static final int title = 2131296833;

  public static final int toOpenDoorFragment = 2131296844;

  public static final int unit_name = 2131296880;

  public static final int view_pager = 2131296890;

  public static final int viewpagertab = 2131296914;

  public static final int waves = 2131296917;
}
