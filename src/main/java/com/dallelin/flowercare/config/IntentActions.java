/*
 * Defines the Intent action strings used between the app's activities and services. Each value
 * carries the app's package prefix to keep it apart from other apps' actions. A sender and its
 * receiver match only when their strings are equal.
 */
package com.dallelin.flowercare.config;

/**
 * 本类定义了android activity或service
 * 之间发送Intent的常量
 */
public class IntentActions {
    /**
     * A receiver's IntentFilter matches this exact string. Changing the value breaks delivery for
     * any code that hard-codes the old text instead of using this constant.
     */
    public static final String ACTION_LOGIN_WECHAT = "com.dallelin.flowercare.LOGIN_WECHAT";

    /**
     * A separate action from ACTION_PUSH_MSG below, so a receiver registered for one does not get
     * the other.
     */
    public static final String ACTION_PUSH_MSG_MAINLAND = "com.dallelin.flowercare.PUSH_MSG_MAINLAND";

    public static final String ACTION_LOGIN_GOOGLE = "com.dallelin.flowercare.LOGIN_GOOGLE";
    /**
     * ACTION_PUSH_MSG and ACTION_PUSH_MESSAGE are different strings. Each filter must name the one
     * its sender uses.
     */
    public static final String ACTION_PUSH_MSG = "com.dallelin.flowercare.PUSH_MSG";
    public static final String ACTION_PUSH_MESSAGE = "com.dallelin.flowercare.ACTION_PUSH_MESSAGE";

    //社区上传照片成功
    public static final String ACTION_COMMUNITY_UPLOAD_PHOTO = "com.dallelin.flowercare.communityPostActivity.uploadPhoto";

    //社区添加回复照片成功
    public static final String ACTION_COMMUNITY_COMMENT_UPLOAD_PHOTO = "com.dallelin.flowercare.communityPostActivity.commentUploadPhoto";

    //下一轮看护数据读取成功
    public static final String ACTION_SERVICE_READ_NEXT = "com.dallelin.flowercare.services.CMD_READ_NEXT";

    //执行数据同步命令成功
    public static final String ACTION_SERVICE_SYNC_SUCCESS = "com.dallelin.flowercare.services.CMD_SYNC_SUCCESS";

    //执行数据同步命令失败
    public static final String ACTION_SERVICE_SYNC_FAILED = "com.dallelin.flowercare.services.CMD_SYNC_FAILD";

    //添加反馈上传照片成功
    public static final String ACTION_FEEDBACK_UPLOAD_PHOTO = "com.dallelin.flowercare.feedbackActivity.uploadPhoto";

    //添加成长日记上传照片成功
    public static final String ACTION_GROWTH_DIARY_UPLOAD_PHOTO = "com.dallelin.flowercare.growthDairyPostActivity.uploadPhoto";
}
