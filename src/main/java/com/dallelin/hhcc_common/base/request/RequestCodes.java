/*
 * Holds distinct int constants from 1001 to 1004 for use as request codes.
 */
package com.dallelin.hhcc_common.base.request;

public class RequestCodes {
    public static final int CAMERA          = 1001;//照相
    public static final int CAPTURE         = 1002;//摄像
    public static final int PICK_PHOTO      = 1003;//相册选取图片
    public static final int CROP_PHOTO      = 1004;//裁剪
}
