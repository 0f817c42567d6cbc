/*
 * Turns epoch timestamps into display text using SimpleDateFormat patterns obtained from
 * StringDecoder.decode. The four methods taking a Long share one unit rule: a value under
 * 10,000,000,000 is read as seconds and multiplied by 1000, so 1700000000 becomes 1700000000000
 * ms, while 1700000000000 passes unchanged. formatRelative instead takes milliseconds directly and
 * picks one of two patterns by comparing the moment with the start of the current year. Each call
 * builds its own formatter, so calls share no state.
 */
package app.device;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.common.StringDecoder;

public class DateFormatUtils {
    public static String formatTimestamp(Long timestamp) {
        // values below 10^10 are taken as seconds
        Long mill = timestamp < 10000000000L ? timestamp * 1000 : timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(mill));
    }

    /**
     * Same seconds-or-milliseconds conversion as formatTimestamp, then formatted with its own
     * decoded pattern.
     */
    public static String formatDateTime(Long timestamp) {
        Long mill = timestamp < 10000000000L ? timestamp * 1000 : timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(mill));
    }

    // Uses a shorter pattern for dates within the current year.
    public static String formatRelative(long ts) {
        String pattern;
        String stringYmdHm = StringDecoder.decode(new byte[]{}, new byte[]{});
        SimpleDateFormat sdf = new SimpleDateFormat(stringYmdHm);
        // Only the work inside this block is covered by the catch, so a pattern rejected by the
        // constructor above still throws to the caller.
        try {
            Date d = new Date(ts);
            Calendar calendar = Calendar.getInstance();
            // Moves the calendar to January 1 at 00:00:00 of the current year, keeping today's
            // year as the boundary.
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Date startOfYear = calendar.getTime();
            // The comparison is strict, so a time exactly at the boundary takes the second
            // pattern.
            if (d.after(startOfYear)) {
                pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            sdf = new SimpleDateFormat(pattern);
            return sdf.format(d);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same seconds-or-milliseconds conversion, formatted with a separately decoded pattern.
     */
    public static String formatDate(Long timestamp) {
        Long mill = timestamp < 10000000000L ? timestamp * 1000 : timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(mill));
    }

    public static String formatDateTimeShort(Long timestamp) {
        Long mill = timestamp < 10000000000L ? timestamp * 1000 : timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String pattern = StringDecoder.decode(new byte[]{}, new byte[]{});
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(mill));
    }


}
