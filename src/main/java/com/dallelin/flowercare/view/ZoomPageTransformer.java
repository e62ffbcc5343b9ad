package com.dallelin.flowercare.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    /**
     * Example at position 0.5: alpha 0.5, scale 0.75 + 0.25 * 0.5 = 0.875, and a translation of
     * minus half the width, which holds the page in place while it shrinks.
     */
    @Override public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // These resets are needed because the same page view may have been scaled and shifted
            // while it was in the (0,1] range.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);

            // Counteract the default slide transition
            page.setTranslationX(pageWidth * -position);

            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
            page.setScaleY(MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }

}
