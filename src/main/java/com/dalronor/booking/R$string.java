package com.dalronor.booking;

/**
 * String resource IDs, not text; resolve each with getString before showing or comparing it, since
 * the int itself never equals the displayed words.
 */
public final class R$string {
    public static final int content_description_back_button = 2131886173;
    public static final int create_booking_error = 2131886180;
    public static final int error_message_failed_to_delete_booking = 2131886195;
    public static final int label_booking_all_locations = 2131886233;
    public static final int label_door_opening_failed = 2131886248;
    public static final int label_my_bookings = 2131886306;
    public static final int label_now = 2131886316;
    public static final int label_room_availability_free = 2131886336;
    public static final int label_room_availability_free_after = 2131886337;
    public static final int label_room_availability_free_until = 2131886338;
    public static final int label_room_availability_unavailable = 2131886339;
    public static final int label_schedule_today = 2131886341;
    public static final int label_schedule_tomorrow = 2131886342;
    public static final int load_bookable_units_error = 2131886375;
    public static final int load_booking_error = 2131886376;
    public static final int receive_schedules_error = 2131886453;
}
