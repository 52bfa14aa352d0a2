package com.dalronor.booking;

/**
 * Layout resource IDs; pass them to an inflater, since each value names a whole layout rather than
 * a view inside it.
 */
public final class R$layout {
    public static final int frag_room_schedule = 2131492936;
    public static final int frag_room_schedule_day_division = 2131492937;
    public static final int frag_room_schedule_item = 2131492938;
    public static final int frag_room_selection = 2131492939;
    public static final int my_bookings = 2131492995;
    public static final int support_simple_spinner_dropdown_item = 2131493007;
    public static final int viewholder_bookable_unit = 2131493020;
    public static final int viewholder_paged_booking = 2131493030;
}
