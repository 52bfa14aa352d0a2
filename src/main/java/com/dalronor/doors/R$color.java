package com.dalronor.doors;

/**
 * Color resource ids. Each value must match the packaged resource table.
 */
public final class R$color {
  public static final int error = 2131099764;

  public static final int secondary = 2131099868;

  public static final int success = 2131099875;

  public static final int tertiary = 2131099884;
}
