package com.dalronor.locker;

/**
 * View and navigation ids for this module. As static final int constants, they are inlined into
 * the classes that use them, so changing a value needs those classes recompiled.
 */
public final class R$id {
  public static final int bookAgain = 2131296373;

  public static final int giveMeALocker = 2131296499;

  public static final int guideCenterHorizontal = 2131296506;

  public static final int guideCenterVertical = 2131296507;

  public static final int guidelineHorizontal = 2131296508;

  public static final int left_guideline = 2131296558;

  public static final int locker = 2131296576;

  public static final int lockerBadge = 2131296577;

  /**
   * The lockerCreateBookingImage_N ids are separate from the locker_create_booking_image_N ids
   * below, with different values. A view found by one name is not found by the other.
   */
  public static final int lockerCreateBookingImage_0 = 2131296580;

  public static final int lockerCreateBookingImage_1 = 2131296581;

  public static final int lockerCreateBookingImage_2 = 2131296582;

  public static final int lockerLabel = 2131296587;

  public static final int lockerName = 2131296588;

  public static final int locker_available = 2131296590;

  public static final int locker_create_booking_image_0 = 2131296591;

  public static final int locker_create_booking_image_1 = 2131296592;

  public static final int locker_create_booking_image_2 = 2131296593;

  public static final int locker_error = 2131296595;

  public static final int locker_error_button = 2131296596;

  public static final int locker_error_image = 2131296597;

  public static final int locker_error_text = 2131296599;

  public static final int locker_image_back = 2131296600;

  public static final int locker_image_front = 2131296601;

  public static final int locker_unavailable_text = 2131296605;

  public static final int loginError = 2131296606;

  public static final int no_locker_available = 2131296663;

  public static final int notTheRightLocker = 2131296669;

  public static final int openAndEndButton = 2131296677;

  public static final int openAndKeepButton = 2131296678;

  public static final int recycler = 2131296714;

  public static final int right_guideline = 2131296720;

  public static final int text = 2131296819;

  public static final int text1 = 2131296820;

  public static final int text2 = 2131296821;

  /**
   * The toXxx ids here and the to_xxx ids further down are separate ids with different values. An
   * action registered under one name does not match the other.
   */
  public static final int toLockerCreateBookingFragment = 2131296839;

  public static final int toLockerError = 2131296840;

  public static final int toLockerGroupSelectionFragment = 2131296842;

  public static final int toLockerOpeningFragment = 2131296843;

  public static final int to_lockerCreateBookingFragment = 2131296853;

  public static final int to_lockerEndedFragment = 2131296854;

  public static final int to_lockerEndingFragment = 2131296855;

  public static final int to_lockerGroupSelectionFragment = 2131296856;

  public static final int to_lockerOpeningFragment = 2131296857;

  public static final int to_noLockerAvailableFragment = 2131296858;

  public static final int try_other_lockers_button = 2131296876;

  public static final int unitName = 2131296879;

  public static final int viewholder_locker_group_selection_name = 2131296909;
}
