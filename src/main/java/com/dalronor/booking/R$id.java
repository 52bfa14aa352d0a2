package com.dalronor.booking;

/**
 * View and other IDs, each unique within this class, so a lookup must use the exact name its
 * layout or menu declares.
 */
public final class R$id {
    public static final int badge = 2131296363;
    public static final int badge_status = 2131296364;
    public static final int emptyText = 2131296468;
    public static final int gateway = 2131296496;
    public static final int header_frame = 2131296510;
    public static final int icon = 2131296517;
    public static final int lineHour = 2131296568;
    public static final int meetingTime = 2131296614;
    public static final int menu_item_calendar = 2131296615;
    public static final int new_booking = 2131296657;
    public static final int progress = 2131296703;
    /**
     * recycler and recyclerview are different IDs; a view lookup only finds the one its layout
     * actually assigns.
     */
    public static final int recycler = 2131296714;
    public static final int recyclerview = 2131296715;
    public static final int roomName = 2131296723;
    public static final int scheduleHint = 2131296734;
    public static final int spinner = 2131296779;
    public static final int swiperefresh = 2131296800;
    public static final int text = 2131296819;
    public static final int to_openDoorFragment = 2131296859;
    public static final int to_roomScheduleFragment = 2131296860;
    public static final int to_roomSelectionFragment = 2131296861;
    public static final int toolbar = 2131296864;
    public static final int unit_name = 2131296880;
}
