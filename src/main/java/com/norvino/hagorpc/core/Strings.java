/*
 * Wraps UTF-8 decoding and String.format so that any exception, such as from null data or a bad
 * format pattern, is printed and turned into an empty string instead of reaching the caller.
 */
package com.norvino.hagorpc.core;

import java.util.Locale;

public class Strings {
    public static String decodeUtf8(byte[] data) {
        try {
            return new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String formatInvariant(final String format, final Object... args) {
        try {
            // Locale.US keeps digits and separators fixed regardless of device language, unlike
            // format below.
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String format(final String format, final Object... args) {
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
