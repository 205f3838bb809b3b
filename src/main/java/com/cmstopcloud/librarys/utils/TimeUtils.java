/*
 * Formats a duration in milliseconds as zero-padded minutes and seconds, with the seconds
 * truncated.
 */
package com.cmstopcloud.librarys.utils;

import java.util.Locale;

public class TimeUtils {
    /** milliseconds as "mm:ss" */
    public static String convertMilliSecondToMinute(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
