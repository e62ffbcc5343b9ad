// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry serves:
// the chart's legend (only switched on or off here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
