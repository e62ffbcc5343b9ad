/*
 * Maps an X index to a name from the custom_weekdays array, loaded once for each formatter
 * instance.
 */
package com.dallelin.flowercare.view.growth;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.vegtrug.R;

public class WeekdayAxisFormatter implements IAxisValueFormatter
{

	private String[] weekdayNames = ResourceHelper.getStringArray(R.array.custom_weekdays);

	@Override
	public String getFormattedValue(float value, AxisBase axis)
	{
		int index = (int) value;
		// Indexes past the end reuse the last name, e.g. index 9 with seven names shows the
		// seventh.
		if (index >= weekdayNames.length)
		{
			index = weekdayNames.length - 1;
		}
		return weekdayNames[index];
	}

	/* we don't draw decimals, so not required */
	@Override
	public int getDecimalDigits()
	{
		return 0;
	}
}
