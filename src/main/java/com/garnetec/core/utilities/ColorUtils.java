package com.garnetec.core.utilities;

import javax.annotation.Nullable;

/**
 * Parses the colours of the configuration ("#RRGGBB" or "#AARRGGBB", as Android writes them).
 */
public class ColorUtils {

    /**
     * @throws IllegalArgumentException when the text is not such a colour.
     */
    public static int parseColor(@Nullable String color) {
        if (color == null || color.length() < 2 || color.charAt(0) != '#') {
            throw new IllegalArgumentException("Unknown color: " + color);
        }
        String hex = color.substring(1);
        long value;
        try {
            value = Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unknown color: " + color, e);
        }
        if (hex.length() == 6) {
            return (int) (value | 0xFF000000L);
        } else if (hex.length() == 8) {
            return (int) value;
        }
        throw new IllegalArgumentException("Unknown color: " + color);
    }

    /** The default when the text is missing or not a colour. */
    public static int parseColor(@Nullable String color, int defaultColor) {
        try {
            return parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The same colour with its alpha set to {@code alpha} (0 transparent … 1 opaque). */
    public static int setAlpha(int color, float alpha) {
        int alphaValue = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (alphaValue << 24);
    }
}
