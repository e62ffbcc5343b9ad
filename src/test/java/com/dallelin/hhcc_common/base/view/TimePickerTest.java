/*
 * Robolectric tests cover the custom TimePicker, which holds hour and minute NumberPicker children
 * and reports through OnTimeChangedListener. The tests press the pickers' step buttons as a user
 * would. They check the carry between minutes and hours, the switch between 12- and 24-hour mode,
 * and the midnight and noon turnovers. reported collects each listener call as hour:minute.
 */
package com.dallelin.hhcc_common.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dallelin.hhcc_common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    private TimePicker picker;
    private NumberPicker minutes;
    private NumberPicker hours;
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        picker = new TimePicker(Robolectric.buildActivity(Activity.class).setup().get());
        minutes = picker.findViewById(R.id.minute);
        hours = picker.findViewById(R.id.hour);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                reported.add(hourOfDay + ":" + minute);
            }
        });
    }

    /**
     * Child 0 steps the value up and child 2 steps it down, which the roll-over tests rely on.
     */
    private static void stepUp(NumberPicker p) {
        p.getChildAt(0).performClick();
    }

    private static void stepDown(NumberPicker p) {
        p.getChildAt(2).performClick();
    }

    /** Stepping the minutes past 59 rolls into the next hour, and back below 0 into the previous one. */
    @Test
    public void minutesPast59RollIntoTheHour() {
        picker.setIs24HourView(true);
        picker.setCurrentHour(10);
        picker.setCurrentMinute(59);
        // Drops any reports from the setter calls, so the last entry belongs to the step.
        reported.clear();

        stepUp(minutes);
        assertEquals(11, (int) picker.getCurrentHour());
        assertEquals(0, (int) picker.getCurrentMinute());
        // The minute in the report is not zero-padded, as in "11:0".
        assertEquals("11:0", reported.get(reported.size() - 1));

        // Going 59 to 0 carried the hour up, and 0 back down wraps to 59 and borrows the hour
        // back.
        stepDown(minutes);
        assertEquals(10, (int) picker.getCurrentHour());
        assertEquals(59, (int) picker.getCurrentMinute());
    }

    /** Switching the mode keeps the hour: 3 PM shows as 15, and back as 3 PM. */
    @Test
    public void switchingTheModeKeepsAnAfternoonHour() {
        // Set before the mode is chosen, so the switch must keep the internal 24-hour value of 15.
        picker.setCurrentHour(15);
        picker.setIs24HourView(true);
        assertEquals(15, (int) picker.getCurrentHour());
        assertEquals(15, hours.getValue());

        picker.setIs24HourView(false);
        assertEquals(15, (int) picker.getCurrentHour());
        // In 12-hour mode the hours picker shows 3, while getCurrentHour still gives 15.
        assertEquals(3, hours.getValue());
    }

    /** Past midnight the hour wraps to 0; in 12-hour mode 11:59 AM rolls to 12:00 PM. */
    @Test
    public void hourWrapsAtMidnightAndNoonFlipsAmPm() {
        picker.setIs24HourView(true);
        picker.setCurrentHour(23);
        picker.setCurrentMinute(59);
        stepUp(minutes);
        // 23:59 plus one minute gives hour 0, not 24.
        assertEquals(0, (int) picker.getCurrentHour());

        picker.setIs24HourView(false);
        picker.setCurrentHour(11);
        picker.setCurrentMinute(59);
        stepUp(minutes);
        // 11:59 AM plus one minute is 12 PM. getCurrentHour gives 12, and the hours picker shows
        // 12 rather than 0.
        assertEquals(12, (int) picker.getCurrentHour());
        assertEquals(12, hours.getValue());

        // In PM, stepping the hours picker from 12 to 1 gives 13.
        stepUp(hours);
        assertEquals(13, (int) picker.getCurrentHour());
    }
}
