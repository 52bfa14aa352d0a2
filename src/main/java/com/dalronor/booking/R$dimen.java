package com.dalronor.booking;

/**
 * Each field is a dimension resource ID, not a size; resolve it through Resources to get a pixel
 * value for the current density.
 */
public final class R$dimen {
    public static final int blocking_progress_elevation = 2131165267;
    public static final int calendar_popup_margin = 2131165274;
    public static final int collapsing_header_height = 2131165278;
    public static final int schedule_drawable_diameter = 2131165526;
    public static final int schedule_drawable_solid_width = 2131165527;
    public static final int schedule_my_bookings_text_pad = 2131165529;
    public static final int schedule_my_bookings_text_size = 2131165530;
    public static final int schedule_selection_radius = 2131165531;
}
