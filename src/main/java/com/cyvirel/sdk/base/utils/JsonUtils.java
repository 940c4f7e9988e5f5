/*
 * Wraps a map as a JSON object through org.json's map constructor.
 */
package com.cyvirel.sdk.base.utils;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject toJson(Map<?, ?> map) {
        return new JSONObject(map);
    }
}
