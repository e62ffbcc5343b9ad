/*
 * Checks the growth record and diary screens for a plant that has no history or diary on the
 * backend. The record screen falls back to today's date and shows "--" placeholders for its
 * readings. Its menu still loads a week range, and the light chart stays visible. The diary shows
 * the no-more toast and an empty list.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The growth screens when the backend has nothing for the plant (status 301). */
@RunWith(RobolectricTestRunner.class)
public class GrowthNoDataTest extends GrowthTestBase {

    @Test
    public void noHistoryOrDiary_showsPlaceholdersAndAnEmptyList() throws Exception {
        seedPlant();

        // growth record: no latest day, so today is asked for; its day and week show placeholders
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthRecordActivity.class)
                .putExtra(GrowthRecordActivity.PLANT_ENTITY_EXTRA, plant).putExtra("cTime", plant.getCtime());
        GrowthRecordActivity record = Robolectric.buildActivity(GrowthRecordActivity.class, intent).setup().get();
        // All window texts are joined with "|" and polled, because the placeholders appear only
        // after the backend's answer resets the readings.
        await(() -> String.join("|", texts(record.getWindow().getDecorView())).contains("--  mmol"));   // the 301 reset
        TextView date = record.findViewById(R.id.growth_curve_tv_date);
        // Today's date in year-month-day form, formatted with Locale.US so the digits match the
        // screen.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), date.getText().toString());
        String shown = String.join("|", texts(record.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("--  mmol") && shown.contains("-- %") && shown.contains("-- μS/cm"));

        int before = backend.requests().size();
        record.findViewById(R.id.title_bar_more).performClick();
        // The title bar menu is a popup window outside the activity's view tree, so the newest
        // window root is searched for the week entry.
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(R.id.growth_pop_tv_week).performClick();
        await(() -> backend.requests().size() > before);
        idle();
        // Choosing the week still sends a data/range request when there is no history.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("data/range"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.growth_record_ccv_light).getVisibility());

        // diary: no entries, an empty list and the no-more toast
        GrowthDiaryActivity diary = Robolectric.buildActivity(GrowthDiaryActivity.class).setup().get();
        await(() -> diary.getString(R.string.common_no_more_than).equals(ShadowToast.getTextOfLatestToast()));
        // The latest request must contain "/diary" directly followed by a quote, meaning the diary
        // path ends the JSON string.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("/diary\""));
        assertEquals(0, ((RecyclerView) diary.findViewById(R.id.growthdiary_rlv_diary)).getAdapter().getItemCount());
    }
}
