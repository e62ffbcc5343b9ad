// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry serves:
// a labelled list of bars with its colours (one per stack slot).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private int barShadowColor = Color.rgb(215, 215, 215);
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The colour of stack slot (or bar) index, repeating the list. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** Kept for the callers; this stand-in draws no value labels. */
    public void setDrawValues(boolean enabled) {
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }
}
