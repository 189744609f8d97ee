package com.zaldetro.common.utils;

public class GetAddress {

    /**
     * The city name without a trailing "市", e.g. "杭州市" gives "杭州".
     */
    public static String getCity(String city) {
        if (city != null && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }
}
