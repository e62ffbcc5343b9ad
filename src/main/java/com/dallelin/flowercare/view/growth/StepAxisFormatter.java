/*
 * Labels the index plus one when that is 1 or a multiple of 6, e.g. indexes 0, 5, 11, 17, 23 give
 * 1, 6, 12, 18, 24; others stay blank.
 */
package com.dallelin.flowercare.view.growth;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class StepAxisFormatter implements IAxisValueFormatter
{
	@Override
	public String getFormattedValue(float value, AxisBase axisBase)
	{

		int v =  (int) (value + 1f);
		if (v == 1 || v % 6 == 0)
		{
			return v + "";
		}
		else
		{
			return  "";
		}
	}

	@Override
	public int getDecimalDigits()
	{
		return 0;
	}
}
