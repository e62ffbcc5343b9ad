package com.dallelin.hhcc_common.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

public class DateAndTemperatureRulesTest {

    private static final long DAY = 24L * 3600 * 1000;
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    /** Backend UTC times (with or without milliseconds) read back exactly and show in local time; bad text shows as given. */
    @Test
    public void utcTimesShowInLocalTime() throws Exception {
        long t = DateUtils2.toLocalDate("2019-05-01T08:30:00.000Z").getTime();
        assertEquals(t, DateUtils2.toLocalDate("2019-05-01T08:30:00Z").getTime());
        assertEquals("2019-05-01T08:30:00.000Z", DateUtils2.fromTime2UTC(t));
        assertEquals("2019-05-01 10:30", DateUtils2.formatDateToMinute("2019-05-01T08:30:00.000Z"));
        assertEquals("2019-05-02", DateUtils2.formatDateToDay("2019-05-01T22:30:00.000Z"));
        assertEquals("yesterday", DateUtils2.formatDateTime("yesterday"));
        assertEquals(0, DateUtils2.longYMDTZ("2019-05-01"));
        try {
            DateUtils2.toLocalDate("2019-05-01 08:30");
            fail();
        } catch (ParseException expected) {
            // the caller falls back
        }
    }

    /** Growth days count the first local day as day 1; text that is no time is a NumberFormatException. */
    @Test
    public void growthDaysCountFromOne() {
        long now = System.currentTimeMillis();
        assertEquals(1, DateUtils2.getDay(DateUtils2.fromTime2UTC(now)));
        assertEquals(4, DateUtils2.getDay(DateUtils2.fromTime2UTC(now - 3 * DAY)));
        try {
            DateUtils2.getDay("1556699400");
            fail();
        } catch (NumberFormatException expected) {
            // callers show 0 days
        }
    }

    /** Quiet hours are seconds of the day shown as HH:mm. */
    @Test
    public void secondsOfDayShowAsHoursAndMinutes() {
        assertEquals("20:00", DateUtils2.formatHourOrMin(72000));
        assertEquals("05:07", DateUtils2.formatHourOrMin(5 * 3600 + 7 * 60));
    }

    /** Celsius is shown in the chosen unit with at most one decimal; ℉ input converts back. */
    @Test
    public void temperaturesFollowTheChosenUnit() {
        assertEquals(77f, TemperatureUtils.getAbsTemp("℉", 25f), 0.001f);
        assertEquals(25f, TemperatureUtils.getAbsTemp("℃", 25f), 0.001f);
        assertEquals("23.5", TemperatureUtils.getAbsTempString("℃", 23.5f));
        assertEquals("74.3", TemperatureUtils.getAbsTempString("℉", 23.5f));
        assertEquals("68℉", TemperatureUtils.getAbsTempStringWithUnit("℉", 20));
        assertEquals(25f, TemperatureUtils.fToC(77f), 0.001f);
    }
}
