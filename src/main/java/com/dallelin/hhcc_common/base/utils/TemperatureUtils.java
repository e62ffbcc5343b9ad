package com.dallelin.hhcc_common.base.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Temperatures are kept in Celsius and shown in the unit the user chose: the symbol "℉" means
 * Fahrenheit, any other symbol Celsius.
 */
public class TemperatureUtils {

    public static final String FAHRENHEIT = "℉";

    /**
     * The Celsius value in the unit of symbol: 25 gives 77 for "℉" and 25 for "℃".
     */
    public static float getAbsTemp(String symbol, float celsius) {
        if (FAHRENHEIT.equals(symbol)) {
            return celsius * 9f / 5f + 32f;
        }
        return celsius;
    }

    /**
     * getAbsTemp as text with at most one decimal: 25 gives "77" for "℉", 23.5 gives "23.5" for
     * "℃".
     */
    public static String getAbsTempString(String symbol, float celsius) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(getAbsTemp(symbol, celsius));
    }

    /**
     * getAbsTempString followed by the symbol, such as "77℉".
     */
    public static String getAbsTempStringWithUnit(String symbol, int celsius) {
        return getAbsTempString(symbol, celsius) + symbol;
    }

    public static float fToC(float fahrenheit) {
        return (fahrenheit - 32f) * 5f / 9f;
    }
}
