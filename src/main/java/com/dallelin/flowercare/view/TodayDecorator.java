/*
 * Marks one calendar day with a coloured dot. The date is captured once when the decorator is
 * built, and each day the calendar asks about is compared with it.
 */
package com.dallelin.flowercare.view;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * Marks today's date with a colored span
 */
public class TodayDecorator implements DayViewDecorator {

    private CalendarDay today;

    public TodayDecorator() {
        // Captured once, so a decorator kept past midnight still marks the earlier date.
        today = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null today would mean no day is decorated.
        return today != null && day.equals(today);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(Color.rgb(51, 197, 178)));
    }
}
