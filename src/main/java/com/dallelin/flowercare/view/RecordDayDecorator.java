/*
 * Marks calendar days listed in recordDays with a circle drawable that ColorCircleDrawer builds
 * from the states array. The drawable is rebuilt whenever states change, and every matched day
 * shares that one drawable.
 */
package com.dallelin.flowercare.view;

import android.graphics.drawable.Drawable;

import com.dallelin.flowercare.utils.ColorCircleDrawer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class RecordDayDecorator implements DayViewDecorator {

    private int[] recordDays;
    private Drawable colorCircle = null; // 颜色圆点
    private int states[];

    public RecordDayDecorator() {
    }

    public RecordDayDecorator(int[] states) {
        this.states = states;
        colorCircle = new ColorCircleDrawer().createColorCircle(this.states);
    }

    public RecordDayDecorator(int[] recordDays, int[] states) {
        this.states = states;
        this.recordDays = recordDays;
        colorCircle = new ColorCircleDrawer().createColorCircle(this.states);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        boolean isRecordDay = false;
        int dayOfMonth = day.getDay();
        for (int i = 0; i < recordDays.length; i++) {
            if (recordDays[i] == dayOfMonth) {
                isRecordDay = true;
                break;
            }
        }
        return isRecordDay;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // With the no-argument constructor colorCircle stays null until setStates is called.
        view.setBackgroundDrawable(colorCircle);
    }

    public void setRecordDays(int[] recordDays) {
        this.recordDays = recordDays;
    }

    public void setStates(int[] states) {
        this.states = states;
        colorCircle = new ColorCircleDrawer().createColorCircle(this.states);
    }
}
