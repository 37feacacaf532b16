package common.util;

/**
 * Comparisons that accept null.
 */
public class CompareUtils {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares a count given as text (such as a "times" query value) with a number; text that is no
     * number counts as 0.
     */
    public static int compareTimes(String times, int value) {
        int count;
        try {
            count = Integer.parseInt(times);
        } catch (NumberFormatException e) {
            count = 0;
        }
        return Integer.compare(count, value);
    }
}
