/*
 * Turns epoch milliseconds into display labels and day checks, comparing each timestamp with the
 * current time through Calendar.
 */
package app.util;

import java.util.Calendar;

public class DateLabelUtils {

    public static String formatDateLabel(long millis) {
        Calendar calendar = Calendar.getInstance();
        Calendar agoCalendar = Calendar.getInstance();
        agoCalendar.setTimeInMillis(millis);
        // Only the year is compared: a timestamp in the current year drops the year from the
        // label, and any other year keeps it.
        if (agoCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return com.blankj.utilcode.util.TimeUtils.millis2String(millis, com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("M月d日"));
        } else {
            return com.blankj.utilcode.util.TimeUtils.millis2String(millis, com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy年M月d日"));
        }
    }

    public static String formatDate(long millis) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis, com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
    }

    public static boolean isToday(Long millis) {
        Calendar calendar = Calendar.getInstance();
        Calendar agoCalendar = Calendar.getInstance();
        agoCalendar.setTimeInMillis(millis);
        if (agoCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            // Same year and same DAY_OF_YEAR means today; a null Long fails on unboxing in
            // setTimeInMillis.
            int d = calendar.get(Calendar.DAY_OF_YEAR) - agoCalendar.get(Calendar.DAY_OF_YEAR);
            return d != 0 ? false : true;
        } else {
            return false;
        }
    }

    public static boolean isYesterday(Long millis) {
        Calendar calendar = Calendar.getInstance();
        Calendar agoCalendar = Calendar.getInstance();
        agoCalendar.setTimeInMillis(millis);
        // The year must match first, so a timestamp from the last day of the previous year gives
        // false even on the first day of this year; a future day gives a negative difference and
        // false.
        if (agoCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            int d = calendar.get(Calendar.DAY_OF_YEAR) - agoCalendar.get(Calendar.DAY_OF_YEAR);
            return d != 1 ? false : true;
        } else {
            return false;
        }
    }
}
