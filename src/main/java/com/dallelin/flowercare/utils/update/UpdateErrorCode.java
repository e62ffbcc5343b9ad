/*
 * Negative codes passed to UpdateCallback.onFaild; AppUpdateManager reports only the network and
 * parse codes.
 */
package com.dallelin.flowercare.utils.update;

public class UpdateErrorCode {
    /**
     * 网络错误
     */
    public static int ERROR_NETWORK = -1;

    /**
     * 数据解析错误
     */
    public static int ERROR_PARSE = -2;

    /**
     * 未知错误
     */
    public static int ERROR_UNKNOWN = -3;
}
