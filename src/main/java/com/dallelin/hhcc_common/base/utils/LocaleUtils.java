package com.dallelin.hhcc_common.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language the user chose. It is kept in the default SharedPreferences: "language" holds
 * the name shown in the settings, "language_value" the value ("auto" follows the system; otherwise
 * a language tag such as "en" or "zh-CN").
 */
public class LocaleUtils {

    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LANGUAGE_VALUE = "language_value";
    public static final String AUTO = "auto";

    /**
     * The chosen value, read from the preferences once and kept; null means not read yet.
     */
    private static String cLanguageValue;

    /**
     * Sets the kept value; null makes the next call read the preferences again.
     */
    public static void setcLanguageValue(String value) {
        cLanguageValue = value;
    }

    private static String getLanguageValue(Context context) {
        if (cLanguageValue == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            cLanguageValue = sp.getString(KEY_LANGUAGE_VALUE, AUTO);
        }
        return cLanguageValue;
    }

    /**
     * The locale to show: the chosen language, or the system's for "auto".
     */
    public static Locale getLocale(Context context) {
        String value = getLanguageValue(context);
        if (TextUtils.isEmpty(value) || AUTO.equals(value)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(value.replace('_', '-'));
    }

    /**
     * Applies the chosen locale to the given context's resources (the application's, which
     * ResourceHelper reads), makes it the default locale, and returns a context whose resources use
     * it (for attachBaseContext).
     */
    public static Context setLocale(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        }
        return context;
    }

    /**
     * Saves a choice (its shown name and value) and applies it to the activity's resources.
     */
    public static void updateLanguage(Activity activity, String language, String value) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(KEY_LANGUAGE, language)
                .putString(KEY_LANGUAGE_VALUE, value)
                .apply();
        cLanguageValue = value;
        applyToResources(activity);
    }

    /**
     * Creating a WebView resets the activity's resources to the system locale; this applies the
     * chosen one again.
     */
    public static void updateWebviewLocale(Activity activity) {
        applyToResources(activity);
    }

    private static void applyToResources(Activity activity) {
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocale(activity));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
