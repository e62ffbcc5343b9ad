/*
 * Wraps android.util.Log so that the five level methods write under one shared tag, but only after
 * setOpen(true); logging is off until then. The tag and the switch are static, so setting them
 * affects every caller in the process.
 */
package com.dallelin.blesdk.log;

import android.util.Log;

public class AppLog {
    private static boolean isOpen = false;
    private static String tagString = "HHCC-blesdk";

    public static void setOpen(boolean open) {
        isOpen = open;
    }

    public static void setTagString(String tagString) {
        AppLog.tagString = tagString;
    }

    public static void v(String msg) {
        if (isOpen) {
            Log.v(tagString, msg);
        }
    }

    public static void d(String msg) {
        if (isOpen) {
            Log.d(tagString, msg);
        }
    }

    public static void i(String msg) {
        if (isOpen) {
            Log.i(tagString, msg);
        }
    }

    public static void w(String msg) {
        if (isOpen) {
            Log.w(tagString, msg);
        }
    }

    public static void e(String msg) {
        if (isOpen) {
            Log.e(tagString, msg);
        }
    }
}
