/*
 * Callback contract for a finished download's apk path or an integer error code.
 */
package com.dallelin.flowercare.utils.update;

public interface DownloadResultCallback {
    /**
     * 下载成功
     */
    void success(String apkPath);

    /**
     * 下载失败
     */
    void faild(int errorCode);
}
