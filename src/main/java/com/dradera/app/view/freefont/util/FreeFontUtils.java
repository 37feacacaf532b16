package com.dradera.app.view.freefont.util;

/**
 * Word-art text helpers. A word-art text holds one line per side it is drawn on (top, left, right).
 */
public class FreeFontUtils {

    /** The length of the longest side. */
    public static int getTextMaxLength(String content) {
        int max = 0;
        if (content != null) {
            for (String line : content.split("\n")) {
                max = Math.max(max, line.length());
            }
        }
        return max;
    }
}
