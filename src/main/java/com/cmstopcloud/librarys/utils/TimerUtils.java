package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {
    /** the "last refreshed" label of a list: null when it was never refreshed */
    public static String formatFreshDateTime(long millis) {
        if (millis <= 0) {
            return null;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
