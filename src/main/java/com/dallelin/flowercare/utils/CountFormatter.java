/*
 * Formats counts below 10000 as plain digits, otherwise as truncated ten-thousands plus 万: 25999
 * gives 2万.
 */
package com.dallelin.flowercare.utils;

public class CountFormatter {
    public static String formatIntToW(int num) {
        String result = "";
        if (num < 10000) {
            result += num;
        } else {
            result += num / 10000;
            result += "万";
        }
        return result;
    }
}
