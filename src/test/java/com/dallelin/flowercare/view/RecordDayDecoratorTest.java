/*
 * Checks RecordDayDecorator, built from an array of day numbers and a second int array. The test
 * expects days 3 and 17 of the month to be marked and days 4 and 30 to be left plain.
 */
package com.dallelin.flowercare.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar mark: exactly the days of the month that have records. */
@RunWith(RobolectricTestRunner.class)
public class RecordDayDecoratorTest {

    @Test
    public void marksExactlyTheRecordDays() {
        RecordDayDecorator decorator = new RecordDayDecorator(new int[]{3, 17}, new int[]{1, 0, -1, 1});
        assertTrue(decorator.shouldDecorate(CalendarDay.from(2026, 11, 3)));
        assertTrue(decorator.shouldDecorate(CalendarDay.from(2026, 11, 17)));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2026, 11, 4)));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2026, 11, 30)));
    }
}
