package com.dallelin.flowercare.utils.locale;

import java.util.Locale;

/**
 * The language the app shows (LocaleUtils makes the chosen one the default locale), as the backend
 * and the web pages want it.
 */
public class LanguageUtils {

    /**
     * ISO 639-1 code of the current language, e.g. "en", "zh", "ja".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language == null || language.isEmpty() ? "en" : language;
    }

    public static boolean isNotZH() {
        return !"zh".equals(getLanguage());
    }

    /**
     * The plant database is kept in Chinese and English.
     */
    public static String getPlantLanguage() {
        return isNotZH() ? "en" : "zh";
    }

    /**
     * Suffix of the privacy-policy page for the current language.
     */
    public static String getPrivacyLanguage() {
        return isNotZH() ? "en" : "zh";
    }
}
