package com.dalronor.locker;

/**
 * Layout ids passed to LayoutInflater.inflate. As compile-time constants, they are inlined by the
 * classes that use them.
 */
public final class R$layout {
  public static final int frag_locker_booked = 2131492921;

  public static final int frag_locker_booking_deleted = 2131492922;

  public static final int frag_locker_container = 2131492923;

  public static final int frag_locker_create_booking = 2131492924;

  public static final int frag_locker_delete_booking = 2131492925;

  public static final int frag_locker_error = 2131492926;

  public static final int frag_locker_group_selection = 2131492927;

  public static final int frag_locker_loading = 2131492928;

  public static final int frag_locker_none_nearby = 2131492929;

  public static final int frag_locker_opening = 2131492930;

  public static final int frag_locker_selection = 2131492931;

  public static final int frag_no_locker_available = 2131492935;

  public static final int viewholder_locker_group_selection = 2131493027;
}
