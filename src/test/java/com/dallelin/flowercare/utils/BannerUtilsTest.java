/*
 * Checks the banner helpers from fetch to click. BannerUtils.getBanner fetches the "iot" banner
 * list through a StringCallback, and AppHttp.parseData extracts the data string from the reply.
 * parseBannerData and parseBannerUrl turn that string into entities and image urls, and
 * parseJumpPage opens a banner's click target. The test waits for the callback before parsing, so
 * the request must have answered before any parser runs.
 */
package com.dallelin.flowercare.utils;

import android.app.Activity;
import android.content.Intent;

import com.dallelin.flowercare.AppTestBase;
import com.dallelin.flowercare.entity.community.BannerEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerUtilsTest extends AppTestBase {

    @Test
    public void loadsBannersAndOpensTheClickedPage() throws Exception {
        // Either callback adds exactly one entry (the response, or null on failure), so a
        // non-empty list means the request has finished.
        final List<String> answers = new ArrayList<>();
        BannerUtils.getBanner("iot", new StringCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                answers.add(response);
            }

            @Override
            public void onFail(Call call, IOException exception) {
                answers.add(null);
            }
        });
        await(() -> !answers.isEmpty());
        String data = AppHttp.parseData(null, answers.get(0)).getData();
        List<BannerEntity> banners = BannerUtils.parseBannerData(data);
        ArrayList<String> urls = BannerUtils.parseBannerUrl(data);
        assertEquals(2, banners.size());
        // The first url equals the first entity's image, so both parsers keep the banners in the
        // same order.
        assertEquals(banners.get(0).getImage(), urls.get(0));

        Activity activity = Robolectric.setupActivity(Activity.class);
        // The second banner is expected to open WebActivity with its click target as the intent's
        // data; Robolectric records the started intent instead of launching it.
        BannerUtils.parseJumpPage(activity, banners.get(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(banners.get(1).getOn_click().getTarget(), started.getDataString());
    }
}
