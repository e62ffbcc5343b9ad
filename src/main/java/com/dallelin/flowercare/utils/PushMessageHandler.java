/*
 * Turns a push message's JSON payload into an action, where the ns field selects between showing a
 * dialog, opening a web page, and launching community screens by class name. When parsing yields
 * null but the raw string is non-empty, that raw text is shown in a dialog instead.
 * showMiPushMessageDialog stores the activity in a static weak reference and builds the dialog
 * from it through getContext.
 */
package com.dallelin.flowercare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.view.dialog.ConfirmDialog;
import com.dallelin.vegtrug.R;

import java.lang.ref.WeakReference;

/**
 * 收到小米推送消息后的处理
 */

public class PushMessageHandler {

    /**
     * Each dialog is held only locally, and the activity is held weakly so a finished screen is not kept
     * alive.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Returns null when no dialog has been requested yet or when the activity has already been
     * collected.
     */
    private static Context getContext() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * 解析推送，按ns处理：
     * 300,100:展示推送内容
     * 200:帖子详情
     * 201:Web
     * 202:话题
     * 203:通知
     * @param activity    activity
     * @param pushMessage push
     * @param content     content
     */
    public static void parsePushMessage(Activity activity, String pushMessage, String content) {
        // A null result falls to the else branch, which shows the raw pushMessage string itself.
        JSONObject message = JsonUtils.parseObject(pushMessage);
        if (message != null) {
            String ns = message.getString("ns");
            // For ns 300 and 100, the dialog shows the separate content argument rather than
            // anything from the JSON.
            if ("300".equals(ns) || "100".equals(ns)) {
                //展示通知内容
                showMiPushMessageDialog(activity, content);
            } else if ("201".equals(ns)) {
                //跳转H5页面
                JSONObject dataJson = message.getJSONObject("data");
                if (dataJson != null) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // The data object's target field becomes the intent data handed to WebActivity
                    // as the page address.
                    intent.setData(Uri.parse(dataJson.getString("target")));
                    activity.startActivity(intent);
                }
            }
            if (!"mainland".equalsIgnoreCase("vegtrug")) {
                return;
            }
            if ("203".equals(ns)) {
                //通知
                Intent intent = new Intent();
                IntentUtils.loadClass(intent, activity, ".activitys.community.CommunityNotificationActivity2");
                activity.startActivity(intent);
            } else if ("202".equals(ns)) {
                //话题
                JSONObject dataJson = message.getJSONObject("data");
                if (dataJson != null) {
                    Intent intent = new Intent();
                    IntentUtils.loadClass(intent, activity, ".activitys.community.TopicDetailsActivity2");
                    // The topic and post screens both receive the target value under the postId
                    // extra.
                    intent.putExtra("postId", dataJson.getString("target"));
                    activity.startActivity(intent);
                }
            } else if ("200".equals(ns)) {
                //帖子
                JSONObject dataJson = message.getJSONObject("data");
                if (dataJson != null) {
                    Intent intent = new Intent();
                    IntentUtils.loadClass(intent, activity, ".activitys.community.PostDetailActivity");
                    intent.putExtra("postId", dataJson.getString("target"));
                    activity.startActivity(intent);
                }
            }
        } else {
            // A null or empty raw string shows nothing at all.
            if (!TextUtils.isEmpty(pushMessage)) {
                showMiPushMessageDialog(activity, pushMessage);
            }
        }
    }

    /**
     * 展示小米推送详情dialog
     *
     * @param activity activity
     * @param content  content
     */
    public static void showMiPushMessageDialog(Activity activity, String content) {
        // Stored first because getContext, which supplies the dialog's context, reads this
        // reference.
        activityRef = new WeakReference<>(activity);
        String title = ResourceHelper.getString(R.string.dialog_push_title);
        // Empty content skips the dialog, though the stored activity reference has already been
        // replaced.
        if (!TextUtils.isEmpty(content)) {
            // Not cancelable, so only the single button closes it. The button dismisses its own
            // dialog when clicked.
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setDialogCancelable(false)
                    .setButtonStyle(0)
                    .setDialogTitle(title)
                    .setContentText(content)
                    .setSingleButtonText(ResourceHelper.getString(R.string.button_i_see))
                    .setSingleButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
