/*
 * Static access to app resources through the application context, which is captured once when the
 * class first loads. MyApplication's context must therefore be available before any method here is
 * first called.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.dallelin.flowercare.application.MyApplication;

/**
 * 资源获取帮助类
 */

public class ResourceHelper {

    private static Context context = MyApplication.getAppContext();
    private static Resources resources = context.getResources();

    /**
     * 获取这个资源字符
     */
    public static String getString(int id) {
        return resources.getString(id);
    }

    /**
     * 获取这个资源字符
     *
     * @param args 格式化参数
     */
    public static String getString(int id, Object... args) {
        // args fill the format placeholders of the string resource.
        return resources.getString(id, args);
    }

    /**
     * 获取这个资源字符数组
     */
    public static String[] getStringArray(int id) {
        return resources.getStringArray(id);
    }

    public static int getColor(int resId) {
        // Ids of zero or below return 0 without a lookup, which as an ARGB color is fully
        // transparent.
        if (resId > 0) {
            return ResourcesCompat.getColor(resources, resId, null);
        } else {
            return 0;
        }
    }

    public static Drawable getDrawable(int resId) {
        // Non-positive ids return null instead of attempting a lookup.
        if (resId > 0) {
            return ResourcesCompat.getDrawable(resources, resId, null);
        } else {
            return null;
        }
    }
}
