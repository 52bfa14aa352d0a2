/*
 * Shared threetenbp formatters: a locale-dependent short date-time style, plus fixed day with
 * short month and 24-hour time patterns.
 */
package com.dalronor.core

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

object DateFormatter {
    val short: DateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
    val dayMonth: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM")
    val hourMin: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
}
