/*
 * Uploads a local file to Qiniu storage through one shared UploadManager, then reports the result
 * as a broadcast Intent. The broadcast's action is the caller's action string, and its boolean
 * extra "isSuccess" carries the outcome. Both upload methods give the SDK a completion handler
 * that reads the JSON response and then calls sendUploadBroadcast. The two differ only in how they
 * decide success. The static config and manager are built once and used by every call.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallelin.hhcc_common.base.utils.Logger2;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {

    /**
     * Sizes are in bytes: chunkSize is 262144 and putThreshhold is 524288. Timeouts are in
     * seconds.
     */
    public static Configuration config = new Configuration.Builder()
            .chunkSize(256 * 1024)
            .putThreshhold(512 * 1024)
            //连接超时时间 秒
            .connectTimeout(10)
            //响应超时时间 秒
            .responseTimeout(20)
            .build();
    /**
     * Built once from config, so every upload in this class uses the same chunk and timeout
     * settings.
     */
    public static UploadManager uploadManager = new UploadManager(QiniuUploader.config);

    /**
     * 上传图片到七牛
     *
     * @param context 上下文信息
     * @param data    文件数据
     * @param key     七牛key
     * @param token   七牛token
     * @param action  操作标识
     */
    public static void uploadFile(final Context context, final File data, final String key, final String token,
                                  final String action) {

        // The trailing null passes no upload options. The handler runs once the upload finishes,
        // whether it succeeded or not.
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo i, JSONObject jsonObject) {
                Logger2.d("七牛上传:response=" + jsonObject + "::info=" + i);
                boolean isSuccess = false;
                try {
                    // Success here requires status 201. A null response, or a missing or
                    // non-integer status (getInt throws JSONException, caught below), leaves
                    // isSuccess false.
                    if (jsonObject != null && jsonObject.getInt("status") == 201) {
                        isSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is broadcast under the caller's own action, so a receiver registered
                // for that action gets the outcome.
                QiniuUploader.sendUploadBroadcast(context, isSuccess, action);
            }
        }, null);
    }

    /**
     * 上传图片到七牛
     *
     * @param context 上下文信息
     * @param data    文件数据
     * @param key     七牛key
     * @param token   七牛token
     * @param action  操作标识
     */
    public static void uploadFileToQiniu(final Context context, final File data, final String key, final String token,
                                         final String action) {

        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo i, JSONObject jsonObject) {
                Logger2.d(jsonObject + "::" + i);
                boolean isSuccess = false;
                // This is a case-insensitive exact match on the action. The growth diary and
                // community post branches count status 100 as success, not 201. Because the
                // constant is the receiver of equalsIgnoreCase, a null action simply fails these
                // comparisons.
                if ("com.dallelin.flowercare.growthDairyPostActivity.uploadPhoto".equalsIgnoreCase(action)) { //成长日记发布的上传图片
                    try {
                        if (jsonObject != null && 100 == jsonObject.getInt("status")) {
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        Logger2.w("uploadFileToQiniu getInt(status) :" + e.getLocalizedMessage());
                    }

                } else if ("com.dallelin.flowercare.communityPostActivity.uploadPhoto".equalsIgnoreCase(action)) {  //社区帖子上传
                    try {
                        if (jsonObject != null && 100 == jsonObject.getInt("status")) {
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("com.dallelin.flowercare.feedbackActivity.uploadPhoto".equalsIgnoreCase(action)) {
                    try {
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("key"))) {
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //评论上传图片动作
                    if (action != null && action.contains("com.dallelin.flowercare.communityPostActivity.commentUploadPhoto")) {
                        if (jsonObject != null) {
                            try {
                                if (100 == jsonObject.getInt("status")) {
                                    isSuccess = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                // This is reached for every action. An action matching no branch still sends a
                // broadcast, with isSuccess false.
                QiniuUploader.sendUploadBroadcast(context, isSuccess, action);
            }
        }, null);
    }


    /**
     * 发送上传状态的广播
     *
     * @param context   上下文对象
     * @param isSuccess 是否成功
     * @param action    广播上传的action
     */
    private static void sendUploadBroadcast(Context context, boolean isSuccess, String action) {
        // The Intent names no component, so any receiver whose filter matches the action can get
        // it.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("isSuccess", isSuccess);
        context.sendBroadcast(intent);
    }

    /**
     * 发送带url的上传状态的广播
     *
     * @param context   上下文对象
     * @param action    广播上传的action
     * @param isSuccess 是否成功
     * @param remoteUrl 上传原图的远程url
     */
    private static void sendUploadBroadcastWithUrl(Context context, String action, boolean isSuccess, String remoteUrl) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("isSuccess", isSuccess);
        // Unlike sendUploadBroadcast, this also attaches the uploaded image's remote URL under the
        // "remoteUrl" extra.
        intent.putExtra("remoteUrl", remoteUrl);
        context.sendBroadcast(intent);
    }
}
