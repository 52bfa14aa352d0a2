package com.dalronor.booking;

/**
 * Menu resource ID; inflate it with a MenuInflater, not a LayoutInflater.
 */
public final class R$menu {
    public static final int menu_room_selection = 2131558400;
}
