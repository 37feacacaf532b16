/*
 * Hands the today check to utilcode's TimeUtils and reads a Date's epoch milliseconds.
 */
package modules.common.toolkit.util;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;

/**
 * Day checks and time values.
 */
public class DateUtils2 {

    public static boolean isToday(long millis) {
        return TimeUtils.isToday(millis);
    }

    public static long parseTime(Date date) {
        // A null date gives 0 instead of throwing.
        return date == null ? 0 : date.getTime();
    }
}
