/*
 * Converts between Date and the server's text form with one fixed pattern in UTC.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The server's dates: ISO-8601 in UTC with milliseconds. */
public class DateUtils {
    private static SimpleDateFormat format() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static Date parseDate(String text) {
        try {
            return format().parse(text);
        } catch (ParseException e) {
            // Unparsable text, e.g. a value without the milliseconds part, becomes an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public static String formatDate(Date date) {
        return format().format(date);
    }
}
