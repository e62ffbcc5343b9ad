/*
 * Applies to every calendar day and replaces the selection highlight with the transparent shape
 * drawable, so selecting a day shows no visible selection background.
 */
package com.dallelin.flowercare.view;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.vegtrug.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class TransparentSelectionDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(ResourceHelper.getDrawable(R.drawable.shape_transparent));
    }
}
