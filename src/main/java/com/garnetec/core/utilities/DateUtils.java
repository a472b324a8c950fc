package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Dates as the back end sends them (ISO 8601 with a zone offset, e.g.
 * "2019-03-01T10:15:30.000000+03:00") and as the screens show them.
 */
public class DateUtils {

    private static final String TAG = "DateUtils";
    private static final String MESSENGER_DATE_FORMAT = "d MMMM yyyy";

    /** Null for a missing or unreadable text. */
    @Nullable
    public static Date parseDate(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return parseDateTime(text, null, null, null).toDate();
        } catch (IllegalArgumentException e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    /** The start of the day (in this device's zone) that the instant falls on; messages are grouped by it. */
    @Nullable
    public static Date parseDateWithoutTime(@Nullable String text) {
        Date date = parseDate(text);
        if (date == null) {
            return null;
        }
        return new DateTime(date).withTimeAtStartOfDay().toDate();
    }

    /**
     * @param pattern a Joda pattern, or null for ISO 8601
     * @param zone    the zone of the result, or null to keep the offset in the text
     * @param locale  for month and day names of the pattern, or null for the default
     * @throws IllegalArgumentException when the text does not match
     */
    @Nonnull
    public static DateTime parseDateTime(@Nonnull String text, @Nullable String pattern, @Nullable DateTimeZone zone, @Nullable Locale locale) {
        DateTimeFormatter formatter = pattern == null ? ISODateTimeFormat.dateTimeParser() : DateTimeFormat.forPattern(pattern);
        if (locale != null) {
            formatter = formatter.withLocale(locale);
        }
        formatter = zone == null ? formatter.withOffsetParsed() : formatter.withZone(zone);
        return formatter.parseDateTime(text);
    }

    /** True when the day of the date, in the date's own zone, is today there or later. */
    public static boolean isCurrentDayOrAfter(@Nonnull DateTime dateTime) {
        return !dateTime.toLocalDate().isBefore(LocalDate.now(dateTime.getZone()));
    }

    /** Whole seconds from {@code from} to {@code to}; negative when {@code to} is earlier. */
    public static long getDateDiffInSeconds(@Nonnull Date from, @Nonnull Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    /** The day header of the chat, e.g. "5 March 2019", in the app's language. */
    @Nonnull
    public static String convertToMessengerDateOnlyString(@Nonnull Date date) {
        Locale locale = AppConfigurationManager.isInitialized()
                ? new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())
                : Locale.getDefault();
        return new SimpleDateFormat(MESSENGER_DATE_FORMAT, locale).format(date);
    }
}
