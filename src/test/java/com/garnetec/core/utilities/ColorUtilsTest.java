/*
 * Checks ColorUtils hex parsing, with and without an alpha byte, and alpha replacement.
 */
package com.garnetec.core.utilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ColorUtilsTest {

    @Test
    public void parsesSchemeColoursWithAndWithoutAlpha() {
        // Six hex digits get full alpha 0xFF, eight digits keep their own alpha, and a value that
        // is not hex falls back to the given default.
        assertEquals(0xFF2A56C6, ColorUtils.parseColor("#2A56C6"));
        assertEquals(0x80FF5252, ColorUtils.parseColor("#80FF5252"));
        assertEquals(0xFF8E8E93, ColorUtils.parseColor("blue", 0xFF8E8E93));
    }

    @Test
    public void setAlphaReplacesTheAlpha() {
        // A factor of 0.5 is expected to give alpha 0x80 while the RGB part 0xFF6A00 stays
        // unchanged.
        assertEquals(0x80FF6A00, ColorUtils.setAlpha(0xFFFF6A00, 0.5f));
    }
}
