/*
 * Helpers for sensor settings and light values. They open DataKeeper stores by name, convert
 * between integer times and "h:mm" text, map settings JSON to a SettingEntity, and round doubles.
 * They also turn an LED code into lux by interpolating in LED_LUX_TABLE, which getHourByLed and
 * getMolByLed both build on.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.SettingEntity;
import com.litesuits.common.data.DataKeeper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

/**
 * Bluetooth 数据获取工具类
 */

public class PlantDataUtils {



    /**
     * getDataKeeper and getDataKeeperUser build the same store name. The device variant also
     * prefixes USER_ID and DEVICE_MAC as they are at call time.
     */
    public static DataKeeper getDataKeeper(Context context, String el) {
        return new DataKeeper(context, "hhcc_ble_" + el);
    }

    /**
     * The store name is built on each call from the current AppConfig.USER_ID and DEVICE_MAC, so
     * after either one changes, this opens a different store.
     */
    public static DataKeeper getDataKeeperDevice(Context context, String el) {
        return new DataKeeper(context, AppConfig.USER_ID + AppConfig.DEVICE_MAC + "_hhcc_ble_" + el);
    }

    public static DataKeeper getDataKeeperUser(Context context, String el) {
        return new DataKeeper(context, "hhcc_ble_" + el);
    }

    //将整数time（如830）转为时间 8:30；
    public static String getTimeByInteger(int time) {
        // Minutes are not zero-padded, so 905 gives "9:5"; setNumberTime can pad them.
        int hh = time / 100;
        int mm = time - 100 * hh;
        return hh + ":" + mm;
    }

    //将字符串时间转为时间点整数
    public static int getTimeByString(String time) {
        // Works as the inverse of getTimeByInteger. Text without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] split = time.split(":");
        return Integer.parseInt(split[0]) * 100 + Integer.parseInt(split[1]);
    }

    //LED 码值与 LUX 对照表
    public static int[][] LED_LUX_TABLE = {
            {0, 0},
            {10, 300},
            {20, 1345},
            {30, 2850},
            {40, 4700},
            {50, 6700},
            {60, 8700},
            {70, 10700},
            {75, 11750},
            {80, 13000},
            {85, 14150},
            {90, 17150},
            {95, 18150},
            {100, 19000},
    };


    //将对象转成json串
    public static String object2JsonString(Object object) {
        String jsonStr = JSONObject.toJSON(object).toString();
        return jsonStr;
    }

    //将json对象转成设置对象
    public static SettingEntity JsonToSettings(org.json.JSONObject object) throws JSONException {

        // Each getInt or getString throws JSONException when its key is missing or has the wrong
        // type, so a partial object yields no entity.
        int min_temp = object.getInt("min_temp");
        int max_temp = object.getInt("max_temp");
        int min_temp_threshold = object.getInt("min_temp_return_threshold");
        int max_temp_threshold = object.getInt("max_temp_return_threshold");

        int max_env_humid = object.getInt("max_env_humid");
        int min_env_humid = object.getInt("min_env_humid");
        int max_env_humid_threshold = object.getInt("max_env_humid_return_threshold");
        int min_env_humid_threshold = object.getInt("min_env_humid_return_threshold");


        int soil_water_max = object.getInt("max_soil_moist");
        int soil_water_min = object.getInt("min_soil_moist");
        int soil_water_max_threshold = object.getInt("max_soil_moist_return_threshold");
        int soil_water_min_threshold = object.getInt("min_soil_moist_return_threshold");

        int soil_ec_max = object.getInt("max_soil_ec");
        int soil_ec_min = object.getInt("min_soil_ec");

        int light_lux_max = object.getInt("max_light_lux");
        int light_lux_threshold = object.getInt("max_light_lux_return_threshold");


        int check_interval = object.getInt("check_duration_minutes");

        String light_start_time = object.getString("light_start_set");
        int light_interval_term = object.getInt("light_duration_set");
        int led_brightness = object.getInt("light_led_set");
        int light_term_set = object.getInt("light_mol_set");

        // Arguments go by position, with max before min in each pair rather than in the order read
        // above, so this list must follow SettingEntity's constructor exactly.
        SettingEntity entity = new SettingEntity(max_temp, min_temp, max_temp_threshold, min_temp_threshold,
                max_env_humid, min_env_humid, max_env_humid_threshold, min_env_humid_threshold,
                soil_ec_max, soil_ec_min, light_lux_max, light_lux_threshold,
                soil_water_max, soil_water_min, soil_water_max_threshold, soil_water_min_threshold,
                check_interval, light_term_set, led_brightness, light_interval_term, light_start_time);

        return entity;
    }

    // 保留一位小数
    public static double DecimalFormatOne(double value) {//format 返回的是字符串
        // Locale.US fixes '.' as the separator so that parseDouble can read the text back. "0.#"
        // rounds half-even to one decimal, so 3.14159 gives 3.1.
        return Double.parseDouble(new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US)).format(value));
    }

    // 按指定格式保留小数
    public static double DecimalFormatAll(String type, double value) {//format 返回的是字符串
        return Double.parseDouble(new DecimalFormat(type, new DecimalFormatSymbols(Locale.US)).format(value));
    }

    public static String setNumberTime(int num) {
        return (num < 10 ? "0" : "") + num;
    }

    //将LED码值转为LUX，表中相邻两点之间线性插值
    public static int LedToLux(int ledValue) {
        // Rows are {LED code, lux} sorted by code. The loop finds the first row above ledValue and
        // interpolates from the row before it. For 15, rows 10 and 20 give k = 104.5 and b = -745,
        // so 1567.5 - 745 truncates to 822. A value of 0 or below gives 0 lux, and a value of 100
        // or above gives 19000.
        int tableLength = LED_LUX_TABLE.length;
        int i = 0;
        while (true) {
            if (ledValue < LED_LUX_TABLE[i][0]) {
                if (i == 0) {
                    return LED_LUX_TABLE[i][1];
                }
                int j = i - 1;
                float k = (float) (LED_LUX_TABLE[i][1] - LED_LUX_TABLE[j][1]) / (LED_LUX_TABLE[i][0] - LED_LUX_TABLE[j][0]);
                float b = LED_LUX_TABLE[i][1] - LED_LUX_TABLE[i][0] * k;
                return (int) (k * ledValue + b);
            }
            if (i >= tableLength - 1) {
                return LED_LUX_TABLE[tableLength - 1][1];
            }
            i++;
        }

    }

    //通过led值和光积分MOL获取光照时长h
    //h : hour
    public static int getHourByLed(int ledValue, int mol) {

        // Divides by LedToLux / 14400. LED 100 gives 19000 lux, a factor near 1.319, so mol 10
        // rounds to 8 hours. An LED value of 0 or below gives 0 lux, the division gives Infinity,
        // and the int cast returns Integer.MAX_VALUE.
        return (int) Math.rint(mol / ((double) LedToLux(ledValue) / 14400d));

    }

    //通过led值和光照时间h获取MOL
    //h : hour
    public static int getMolByLed(int ledValue, int h) {

        // Uses the same factor as getHourByLed: LED 100 for 8 hours gives 8 × 1.319 = 10.56, which
        // rounds to 11.
        return (int) Math.rint(h * ((double) LedToLux(ledValue) / 14400d));

    }
}
