/*
 * Wraps one shared Gson instance that turns objects into JSON text and turns JSON text back into a
 * given class.
 */
package com.daltetra.dip.utils;

import com.google.gson.Gson;

public class JSON {
    private static final Gson gson = new Gson();

    public static String json(Object o) {
        return gson.toJson(o);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
