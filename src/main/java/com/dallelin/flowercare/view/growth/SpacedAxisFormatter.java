/*
 * Labels index v as v+1 when v is a multiple of 6 up to 24 or the last entry index, e.g. 30
 * entries give 1, 7, 13, 19, 25, 30.
 */
package com.dallelin.flowercare.view.growth;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class SpacedAxisFormatter implements IAxisValueFormatter
{

	@Override
	public String getFormattedValue(float value, AxisBase paramAxisBase)
	{
		int labelCountOfX = paramAxisBase.mEntryCount;
		int v = (int) value;
		if ((v % 6 == 0 && v < 25) || (v == (labelCountOfX - 1)))
		{
			return ((v + 1) + "");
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
