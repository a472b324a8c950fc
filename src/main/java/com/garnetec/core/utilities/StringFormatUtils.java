package com.garnetec.core.utilities;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Formats texts for display and input fields.
 */
public class StringFormatUtils {

    /**
     * The number in the usual grouping of its country (e.g. "+1 650-253-0000"). Only digits and a
     * leading "+" are kept first, so formatting a formatted number gives the same text, as an input
     * field that formats while typing needs.
     */
    @Nonnull
    public static String formatPhoneNumber(@Nullable String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            char c = phoneNumber.charAt(i);
            if (Character.isDigit(c) || (c == '+' && cleaned.length() == 0)) {
                cleaned.append(c);
            }
        }
        String number = cleaned.toString();
        if (number.isEmpty() || number.equals("+")) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }
}
