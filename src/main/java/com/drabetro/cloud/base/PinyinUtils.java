package com.drabetro.cloud.base;

import android.icu.text.Transliterator;

/** Pinyin of Chinese text, for A-Z sorting. */
public class PinyinUtils {
    private static Transliterator transliterator;

    /** "东西湖" -> "dongxihu"; other letters stay, lower case, no spaces or tone marks. */
    public static synchronized String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
