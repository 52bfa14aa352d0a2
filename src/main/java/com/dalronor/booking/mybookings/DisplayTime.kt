/*
 * Formats dates and epoch-millisecond times in the system default zone, with labels from resources
 * and patterns from DateFormatter; period combines day and time.
 */
package com.dalronor.booking.mybookings

import android.content.res.Resources
import com.dalronor.booking.R
import com.dalronor.core.DateFormatter
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Texts for days and booked periods: Today, Tomorrow or the date, and Now for a period that has
 * begun.
 */
class DisplayTime(private val resources: Resources) {

    /**
     * LocalDate.now() is read on every call, so after midnight the same date moves from the
     * tomorrow label to the today label.
     */
    fun day(date: LocalDate): String = when (date) {
        LocalDate.now() -> resources.getString(R.string.label_schedule_today)
        LocalDate.now().plusDays(1) -> resources.getString(R.string.label_schedule_tomorrow)
        else -> DateFormatter.dayMonth.format(date)
    }

    fun time(millis: Long): String = DateFormatter.hourMin.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))

    /**
     * Example: a start tomorrow with an end gives tomorrow's label, the start time, " - " and the
     * end time. A start at or before now gives the now label instead, and a null end drops the " -
     * " part.
     */
    fun period(startsAt: Long, endsAt: Long?): String {
        val start = if (startsAt <= System.currentTimeMillis()) {
            resources.getString(R.string.label_now)
        } else {
            day(Instant.ofEpochMilli(startsAt).atZone(ZoneId.systemDefault()).toLocalDate()) + " " + time(startsAt)
        }
        return if (endsAt == null) start else start + " - " + time(endsAt)
    }
}
