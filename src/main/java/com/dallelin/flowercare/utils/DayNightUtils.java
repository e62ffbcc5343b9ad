package com.dallelin.flowercare.utils;

import com.dallelin.flowercare.config.AppConfig;

import java.util.Calendar;

/**
 * Whether it is daytime on the phone's clock, by the app's day hours.
 */
public class DayNightUtils {

    public static boolean isSunshine() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= AppConfig.DAY_START_HOUR && hour < AppConfig.DAY_END_HOUR;
    }
}
