package com.cyvirel.sdk.base.utils.text;

public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * @return "" for null, otherwise String.valueOf(value)
     */
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * @return the number, or null for an empty or non-numeric text
     */
    public static Long parseLong(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
