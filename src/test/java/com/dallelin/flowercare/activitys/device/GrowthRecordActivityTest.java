/*
 * Drives the growth record screen under Robolectric: each test seeds a plant and one hour of
 * history through GrowthTestBase, opens the screen with that plant and its getCtime value as
 * extras, then reads the rendered texts or the chart's data. The open, pickReport and tapOpens
 * helpers each wait on the backend's recorded request count or on a started intent before
 * returning, so later assertions see the screen after its asynchronous answers have arrived.
 * Switching to the week or month report goes through the title bar's popup, and chart taps are
 * synthesized down/up touch pairs at computed x positions.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.vegtrug.R;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordActivityTest extends GrowthTestBase {
    /**
     * Fixed to Locale.US so the yyyy-MM-dd strings used as expected values do not vary with the
     * machine's default locale.
     */
    private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** Opens the record as the sensor's home screen does, and waits for its first report. */
    private GrowthRecordActivity open(String expectedDate) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthRecordActivity.class)
                .putExtra(GrowthRecordActivity.PLANT_ENTITY_EXTRA, plant).putExtra("cTime", plant.getCtime());
        GrowthRecordActivity activity = Robolectric.buildActivity(GrowthRecordActivity.class, intent).setup().get();
        TextView date = activity.findViewById(R.id.growth_curve_tv_date);
        // Both conditions must hold: the date label can read the expected day before the report's
        // requests are out, so the wait also needs at least four requests recorded by the backend.
        await(() -> expectedDate.equals(date.getText().toString()) && backend.requests().size() >= 4);
        idle();
        return activity;
    }

    private void pickReport(int id) throws Exception {
        // The count is taken before the click so the wait below ends only once the chosen report
        // has sent at least one new request.
        int before = backend.requests().size();
        // The popup is the most recently added window, so its root is the last view in
        // WindowManagerGlobal's list; the id is looked up there, not in the activity.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(id).performClick();   // the report popup
        await(() -> backend.requests().size() > before);
        idle();
    }

    private static void tap(View chart, float x) {
        // Down and up share one downTime, with the up 50 ms later and both at the chart's vertical
        // middle, so the chart sees a short tap at x.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
    }

    /** Taps the chart at x until the tap opens a day: the report's answer may still be on its way. */
    private Intent tapOpens(GrowthRecordActivity activity, View chart, float x) throws Exception {
        // A one-element array lets the lambda hand the started intent back out.
        Intent[] started = new Intent[1];
        // Each poll taps again: a tap before the report's data is drawn opens nothing, so the loop
        // repeats until getNextStartedActivity returns an intent.
        await(() -> {
            tap(chart, x);
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    @Test
    public void dayView_showsTheLatestDayWithItsReadingsAgainstTheThresholds() throws Exception {
        seedPlant();
        // One hourly record: 235 tenths of a degree (23.5), 40% moisture, 10000 lux and EC 300.
        uploadHistory(1, 235, 40, 10000, 300);
        GrowthRecordActivity activity = open(YMD.format(new Date()));

        String shown = String.join("|", texts(activity.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Amount\n666 mmol"));                 // 10000 lux for an hour
        assertTrue(shown, shown.contains("Max\n40%"));
        // one hour of the day has readings: the other hours have none, so the minima are that hour's
        assertTrue(shown, shown.contains("Min\n40%") && shown.contains("Min\n23.5") && shown.contains("Min\n300μS/cm"));
        assertTrue(shown, shown.contains(plant.getParameter().getMin_light_mmol() + "~" + plant.getParameter().getMax_light_mmol() + "mmol"));
        // In the day view the per-metric chart view is hidden; the week test expects the same view
        // visible.
        assertEquals(View.GONE, activity.findViewById(R.id.growth_record_ccv_light).getVisibility());
    }

    @Test
    public void weekAndMonth_chartTheUploadedDays_andATapOnABarOpensThatDay() throws Exception {
        seedPlant();
        uploadHistory(1, 235, 40, 10000, 300);
        GrowthRecordActivity activity = open(YMD.format(new Date()));

        activity.findViewById(R.id.title_bar_more).performClick();
        pickReport(R.id.growth_pop_tv_week);
        View light = activity.findViewById(R.id.growth_record_ccv_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.growth_record_vpb_chart_light).getVisibility());
        // The week's data comes from a range request, checked on the last request the backend
        // recorded.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("data/range"));

        // the week ends on Saturday: today is bar DAY_OF_WEEK - 1 of 7
        View chart = light.findViewById(R.id.view_growth_curve_chart_bc_chart);
        // the chart, bars and x labels, fits inside its 260dp view
        assertTrue(chart.getHeight() > 100 && chart.getBottom() <= light.getHeight());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one is a 0-based bar index;
        // e.g. Wednesday (4) gives bar 3, tapped at its center, width × 3.5 / 7.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Intent day = tapOpens(activity, chart, chart.getWidth() * (today + 0.5f) / 7);   // today's bar opens the day
        assertEquals(YMD.format(new Date()), YMD.format((Date) day.getSerializableExtra("date")));
        // The opened day carries the tapped date and the isCanlendar flag set to true.
        assertTrue(day.getBooleanExtra("isCanlendar", false));

        // a day without data has an empty bar: a tap opens nothing
        tap(chart, chart.getWidth() * ((today + 1) % 7 + 0.5f) / 7);
        // Checked after a single tap with no retry; only today has data, and (today + 1) % 7 wraps
        // Saturday (6) round to Sunday's bar 0.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.title_bar_more).performClick();
        pickReport(R.id.growth_pop_tv_month);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()),
                ((TextView) activity.findViewById(R.id.growth_curve_tv_date)).getText().toString());
        // Month bars are 1-based by day, so day d's center sits at (d − 0.5) / days of the width;
        // e.g. the 10th of a 30-day month is tapped at 9.5/30.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        day = tapOpens(activity, chart, chart.getWidth() * (dayOfMonth - 0.5f) / days);  // so does today's in the month
        assertEquals(YMD.format(new Date()), YMD.format((Date) day.getSerializableExtra("date")));

        // the tapped day shows the plant's ranges
        GrowthRecordActivity opened = Robolectric.buildActivity(GrowthRecordActivity.class, day).setup().get();
        String range = plant.getParameter().getMin_soil_moist() + "~" + plant.getParameter().getMax_soil_moist() + "%";
        // The opened screen loads its data asynchronously, so the range text is awaited rather
        // than asserted at once.
        await(() -> String.join("|", texts(opened.getWindow().getDecorView())).contains(range));
    }

    @Test
    public void weekInFahrenheit_chartsTheTemperatureInFahrenheit() throws Exception {
        seedPlant();
        uploadHistory(1, 235, 40, 10000, 300);
        // The unit is a static setting, so the finally block puts it back to ℃ and later tests are
        // not run in Fahrenheit.
        AppConfig.TEMPERATURE_UNIT_SYMBOL = "℉";
        try {
            GrowthRecordActivity activity = open(YMD.format(new Date()));
            activity.findViewById(R.id.title_bar_more).performClick();
            pickReport(R.id.growth_pop_tv_week);
            View chart = activity.findViewById(R.id.growth_record_ccv_temp).findViewById(R.id.view_growth_curve_chart_bc_chart);
            // The chart's bar data is read straight from its mData field.
            BarData bars = ReflectionHelpers.getField(chart, "mData");
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            // getYVals()[1] is the second stacked value of today's entry; 23.5 ℃ × 9/5 + 32 = 74.3
            // ℉, allowed to be off by 0.05.
            assertEquals(74.3f, bars.getDataSets().get(0).getEntryForIndex(today).getYVals()[1], 0.05f);   // 23.5℃
        } finally {
            AppConfig.TEMPERATURE_UNIT_SYMBOL = "℃";
        }
    }
}
