package com.zaldetro.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns the "resultCode" JSON of a reply into beans. An empty string gives null.
 */
public class GSONUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(Class<T> cls, String json) {
        return GSON.fromJson(json, cls);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;X&gt;&gt;() {}.getType().
     */
    public static <T> T parseJson(Type type, String json) {
        return GSON.fromJson(json, type);
    }
}
