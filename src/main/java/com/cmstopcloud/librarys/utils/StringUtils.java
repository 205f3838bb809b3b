package com.cmstopcloud.librarys.utils;

public class StringUtils {
    /** true for null, "" and blanks */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
