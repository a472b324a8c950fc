/*
 * Checks how DateUtils parses back-end timestamps that carry microseconds and an offset, and how
 * it decides whether a time falls on the current day or later.
 */
package com.garnetec.core.utilities;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesBackEndDateWithOffset() {
        Date date = DateUtils.parseDate("2019-03-01T10:15:30.000000+03:00");
        // 10:15:30 at +03:00 is 07:15:30 UTC, so the parsed instant must equal that UTC time; text
        // that cannot be parsed yields null.
        assertEquals(new DateTime(2019, 3, 1, 7, 15, 30, DateTimeZone.UTC).getMillis(), date.getTime());
        assertNull(DateUtils.parseDate("not a date"));
    }

    @Test
    public void eventDayCountsAsCurrentUntilItsEnd() {
        // The start of today counts as current while the same moment one day earlier does not;
        // both times are taken in UTC.
        DateTime now = DateTime.now(DateTimeZone.UTC);
        assertTrue(DateUtils.isCurrentDayOrAfter(now.withTimeAtStartOfDay()));
        assertFalse(DateUtils.isCurrentDayOrAfter(now.minusDays(1)));
    }
}
