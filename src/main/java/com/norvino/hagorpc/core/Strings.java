package com.norvino.hagorpc.core;

import java.util.Locale;

public class Strings {
    /**
     * Any failure, including null data, yields an empty string, not an exception.
     */
    public static String decodeUtf8(byte[] data) {
        try {
            String result = new String(data, "utf-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Locale.US keeps number formatting identical on every device; a bad pattern also returns
     * empty.
     */
    public static String formatInvariant(final String format, final Object... args) {
        try {
            final String result = String.format(Locale.US, format, args);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String format(final String format, final Object... args) {
        try {
            final String result = String.format(Locale.getDefault(), format, args);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
