package com.dalronor.booking.mybookings

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * A row of my bookings as stored in the database; the booking id is the key.
 */
@Entity(tableName = "bookings")
data class BookingViewItem(
    @PrimaryKey val id: String,
    val roomName: String,
    val startDateTime: Instant,
    val meetingTime: String
)
