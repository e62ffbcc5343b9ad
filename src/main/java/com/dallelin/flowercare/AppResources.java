package com.dallelin.flowercare;

import com.dallelin.vegtrug.R;

/**
 * The styleables the custom views read by position (res/values/attrs_views.xml lists each one's
 * attributes in the order of those positions).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class RangeSeekStyleables {
        public static final int[] GrassImageView = R.styleable.GrassImageView;
        public static final int[] AutoScaleTextView = R.styleable.AutoScaleTextView;
        public static final int[] ChartXYAxisView = R.styleable.ChartXYAxisView;
        public static final int[] FlowerStateView = R.styleable.FlowerStateView;
        public static final int[] HomePotView = R.styleable.HomePotView;
        public static final int[] PopupImageView = R.styleable.PopupImageView;
        public static final int[] SettingItem = R.styleable.SettingItem;
        public static final int[] RangeSeekView = R.styleable.RangeSeekView;
        public static final int[] ViewPagerBanner = R.styleable.ViewPagerBanner;

        private RangeSeekStyleables() {
        }
    }
}
