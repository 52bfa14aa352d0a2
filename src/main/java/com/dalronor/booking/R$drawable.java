package com.dalronor.booking;

/**
 * Drawable resource IDs. Each _error entry is a separate ID from its plain counterpart, so the two
 * images can be referenced independently.
 */
public final class R$drawable {
    public static final int badge_booked = 2131230835;
    public static final int badge_booked_by_me = 2131230836;
    public static final int badge_free = 2131230837;
    public static final int booked_pattern = 2131230838;
    /**
     * Distinct from R$id.gateway despite the same name; passing one where the other is expected
     * points at the wrong resource.
     */
    public static final int gateway = 2131230892;
    public static final int icon_finish = 2131230963;
    public static final int icon_trash = 2131230964;
    public static final int room_schedule_add_bottom = 2131231008;
    public static final int room_schedule_add_bottom_error = 2131231009;
    public static final int room_schedule_add_button = 2131231010;
    public static final int room_schedule_add_dash_line = 2131231011;
    public static final int room_schedule_add_dash_line_error = 2131231012;
    public static final int room_schedule_add_top = 2131231013;
    public static final int room_schedule_add_top_error = 2131231014;
    public static final int room_schedule_booking = 2131231017;
}
