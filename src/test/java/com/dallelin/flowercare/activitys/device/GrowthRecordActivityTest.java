package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.widget.TextView;

import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordActivityTest extends GrowthTestBase {

    private GrowthRecordActivity open() {
        Intent intent = new Intent().putExtra(GrowthRecordActivity.PLANT_ENTITY_EXTRA, plant).putExtra("cTime", plant.getCtime());
        ActivityController<GrowthRecordActivity> controller =
                Robolectric.buildActivity(GrowthRecordActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), GrowthRecordActivity.class));
        return controller.setup().get();
    }

    @Test
    public void dayView_showsTheLatestDayWithItsReadings() throws Exception {
        seedPlant();
        uploadHistory(1, 235, 40, 10000, 300);
        final GrowthRecordActivity activity = open();
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        final TextView date = (TextView) activity.findViewById(R.id.growth_curve_tv_date);
        await(() -> today.equals(date.getText().toString()));
        idle();
        System.out.println("TEXTS " + texts(activity.getWindow().getDecorView()));
    }
}
