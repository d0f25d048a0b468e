package com.app.commom_ky.h;

public class NumberUtil {

    /** The text as an int; null, empty or malformed text gives 0. */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
