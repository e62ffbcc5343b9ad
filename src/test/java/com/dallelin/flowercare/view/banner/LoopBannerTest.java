/*
 * Checks LoopBanner inside an activity. setViewUrls gives it three image urls, and the first page
 * shown reports position 0 when clicked. Each four-second advance of the main looper's clock then
 * turns the pager one page, wrapping from the last image back to the first.
 */
package com.dallelin.flowercare.view.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The device list's banner: it turns to the next image by itself, round to the first, and reports taps. */
@RunWith(RobolectricTestRunner.class)
public class LoopBannerTest {

    @Test
    public void turnsRoundTheImagesAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopBanner banner = new LoopBanner(activity);
        activity.setContentView(banner);
        final int[] tapped = {-1};
        banner.setOnBannerItemClickListener(new LoopBanner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                tapped[0] = position;
            }
        });
        banner.setViewUrls(new ArrayList<>(Arrays.asList("http://img/a.png", "http://img/b.png", "http://img/c.png")));
        // The banner's first child is the ViewPager that holds its pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);

        // Running pending main-thread work lets the pager create its pages before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // the page made first is the one shown
        pager.getChildAt(0).performClick();
        assertEquals(0, tapped[0]);

        int[] expected = {1, 2, 0, 1};
        for (int shown : expected) {
            // Each four-second step is expected to cover exactly one automatic turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The item is taken modulo 3, the image count, so the check holds whether the pager's
            // index wraps or keeps growing; items 1, 2, 3, 4 read 1, 2, 0, 1.
            assertEquals(shown, pager.getCurrentItem() % 3);
        }
    }
}
