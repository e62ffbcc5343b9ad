/*
 * Gates every log level behind one static switch and forwards enabled messages to the orhanobut
 * Logger library.
 */
package com.dallelin.hhcc_common.base.utils;

/**
 * log日志封装类
 */
public class Logger2 {
    /**
     * Off by default, so nothing is logged at any level until setOpen(true) is called.
     */
    private static boolean isOpen = false;
    private static String tagString = "AppLog";

    public static void setOpen(boolean isOpen) {
        Logger2.isOpen = isOpen;
    }

    public static void setTagString(String tag) {
        Logger2.tagString = "AppLog_"+tag;
        // The Logger library is initialised with the raw tag, while tagString keeps it with the
        // AppLog_ prefix.
        com.orhanobut.logger.Logger.init(tag);
    }

    /**
     * verbose 日志
     */
    public static void v(String verbose) {
        // Each level method reads the switch at call time, so setOpen can turn output on or off at
        // any point.
        if (isOpen) {
            com.orhanobut.logger.Logger.v(verbose);
        }
    }

    /**
     * debug 日志
     */
    public static void d(String debug) {
        if (isOpen) {
            com.orhanobut.logger.Logger.d(debug);
        }
    }

    /**
     * Info 日志
     */
    public static void i(String Info) {
        if (isOpen) {
            com.orhanobut.logger.Logger.i(Info);
        }
    }

    /**
     * warn 日志
     */
    public static void w(String warn) {
        if (isOpen) {
            com.orhanobut.logger.Logger.w(warn);
        }
    }

    /**
     * error 日志
     */
    public static void e(String error) {
        if (isOpen) {
            com.orhanobut.logger.Logger.e(error);
        }
    }

    /**
     * debug, warn and error are the long names some callers use for d, w and e.
     */
    public static void debug(String debug) {
        d(debug);
    }

    public static void warn(String warn) {
        w(warn);
    }

    public static void error(String error) {
        e(error);
    }
}
