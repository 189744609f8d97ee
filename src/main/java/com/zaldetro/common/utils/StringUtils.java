package com.zaldetro.common.utils;

public class StringUtils {

    /**
     * True for null, "" and text made only of blanks.
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }
}
