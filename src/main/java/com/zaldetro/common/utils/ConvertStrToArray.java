package com.zaldetro.common.utils;

public class ConvertStrToArray {

    /**
     * Splits a comma list, e.g. "a.jpg,b.jpg" gives {"a.jpg", "b.jpg"}.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }
}
