/*
 * Builds one pager page at a time through ViewPagerBannerAdapter.instantiateItem into a
 * FrameLayout, then measures and lays out the container so the chart and text views get real
 * sizes. The chart test idles the main looper past the bar animation and draws the BarChart onto a
 * recording canvas. It then compares each captured rectangle's height, colour and centre with the
 * entries, and sends a tap to the middle bar to read the value label. The details test fills pages
 * from a parameter list of three entries and then of two.
 */
package com.dallelin.flowercare.adapter3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallelin.flowercare.entity.device.VPBParamEntity;
import com.dallelin.flowercare.entity.device.VPBStatusEntity;
import com.dallelin.flowercare.entity.device.ViewPagerBannerAdapterEntity;
import com.dallelin.flowercare.view.growth.ChartCurveView;
import com.dallelin.vegtrug.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The growth record's pager pages: a chart page draws its bars, a details page its thresholds. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerBannerAdapterTest {

    /**
     * The two colours only need to differ, so a bar's colour shows which stacked slot it came
     * from.
     */
    private static final int NORMAL = Color.BLUE;
    private static final int ABNORMAL = Color.RED;

    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Each call makes a new adapter holding a single entity, so every page is built from scratch
     * at position 0.
     */
    private View page(int layout, int type, String label, VPBStatusEntity status) {
        ViewPagerBannerAdapter adapter = new ViewPagerBannerAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new ViewPagerBannerAdapterEntity(layout, type, label, status)));
        View page = (View) adapter.instantiateItem(container, 0);
        // The width is exact at 1000 px and the height is UNSPECIFIED, so the content sets the
        // height and layout then uses that measured height.
        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        container.layout(0, 0, 1000, container.getMeasuredHeight());
        return page;
    }

    /** A canvas that keeps the filled rectangles drawn on it, each with its colour. */
    private static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        RecordingCanvas() {
            // The backing bitmap gives the calls that are not overridden a real target.
            super(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // The rectangle is copied because the caller may reuse one RectF for every bar, which
            // would leave all the entries equal.
            rects.add(new RectF(rect));
            colors.add(paint.getColor());
        }
    }

    @Test
    public void aChartPageDrawsTheBarsOfItsDataAndTellsATappedValue() {
        // water readings of three hours, the second out of its range (stacked slot 1)
        List<BarEntry> entries = Arrays.asList(new BarEntry(0, new float[]{40, 0}, "%"),
                new BarEntry(1, new float[]{0, 80}, "%"), new BarEntry(2, new float[]{20, 0}, "%"));
        // Each entry's array holds stacked slots; the colours follow slot order, so a value in
        // slot 1 draws ABNORMAL. Expecting three rectangles means the zero slots draw nothing.
        BarDataSet set = new BarDataSet(entries, ChartCurveView.LABEL_WATER);
        set.setColors(NORMAL, ABNORMAL);
        VPBStatusEntity status = new VPBStatusEntity(1, 0, 0, "water");
        status.setBarData(new BarData(set));
        View page = page(R.layout.view_growth_record_chart_curve_view, 3, ChartCurveView.LABEL_WATER, status);
        BarChart chart = page.findViewById(R.id.view_growth_curve_chart_bc_chart);
        // the bars grow in, then stand at their values
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecordingCanvas canvas = new RecordingCanvas();
        chart.draw(canvas);
        // water's axis runs 0..100 over the chart less its 18dp label strip
        float contentHeight = chart.getHeight() - 18 * chart.getResources().getDisplayMetrics().density;
        // On the 0..100 axis, 40, 80 and 20 become 0.4, 0.8 and 0.2 of the content height; for
        // example, a content height of 500 px gives bars of 200, 400 and 100 px.
        float[] expected = {0.4f, 0.8f, 0.2f};
        int[] expectedColors = {NORMAL, ABNORMAL, NORMAL};
        assertEquals(3, canvas.rects.size());
        for (int i = 0; i < 3; i++) {
            // One pixel of tolerance absorbs rounding in the chart's scaling.
            assertEquals(expected[i] * contentHeight, canvas.rects.get(i).height(), 1);
            assertEquals(expectedColors[i], (int) canvas.colors.get(i));
            // The bars are evenly spaced, so on a 1000 px wide chart the centres are about 166.7,
            // 500 and 833.3.
            assertEquals(chart.getWidth() * (i + 0.5f) / 3, canvas.rects.get(i).centerX(), 1);
        }

        // a tap on the second bar shows its value with its unit
        float x = canvas.rects.get(1).centerX();
        // The arguments are down time, event time, action, x, y and meta state; a down and an up
        // at the same point 50 ms apart make a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 100, 0));
        TextView value = page.findViewById(R.id.view_growth_curve_chart_tv_val);
        assertEquals(View.VISIBLE, value.getVisibility());
        // "80" is the slot value and "%" is the object the entry carries as its data.
        assertEquals("80%", value.getText().toString());
    }

    @Test
    public void aDetailsPageShowsThreeParametersAsHighLowGoodAndTwoAsLowGood() {
        VPBStatusEntity status = new VPBStatusEntity(1, 0, 0, "temperature");
        // With three parameters, in the order high, low, good, each fills its own view as name,
        // newline, value.
        status.setParamDetailList(new ArrayList<>(Arrays.asList(new VPBParamEntity("high", 0, "3h", 0),
                new VPBParamEntity("low", 0, "1h", 0), new VPBParamEntity("good", 0, "20h", 0))));
        View page = page(R.layout.view_growth_record_chart_details, 4, ChartCurveView.TEMP, status);
        assertEquals("high\n3h", text(page, R.id.view_growth_curve_chart_details_tv_high));
        assertEquals("low\n1h", text(page, R.id.view_growth_curve_chart_details_tv_low));
        assertEquals("good\n20h", text(page, R.id.view_growth_curve_chart_details_tv_good));

        // With only two parameters, the first is shown as low and the high view is hidden.
        status.setParamDetailList(new ArrayList<>(Arrays.asList(new VPBParamEntity("low", 0, "2h", 0),
                new VPBParamEntity("good", 0, "22h", 0))));
        page = page(R.layout.view_growth_record_chart_details, 4, ChartCurveView.LABEL_LIGHT, status);
        assertEquals(View.GONE, page.findViewById(R.id.view_growth_curve_chart_details_tv_high).getVisibility());
        assertEquals("low\n2h", text(page, R.id.view_growth_curve_chart_details_tv_low));
        assertEquals("good\n22h", text(page, R.id.view_growth_curve_chart_details_tv_good));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
