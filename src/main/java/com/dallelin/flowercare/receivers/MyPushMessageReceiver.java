/*
 * Receives MiPush callbacks. A clicked notification whose extras carry a non-empty "through" value
 * opens WelcomeActivity with that value and the message description, then broadcasts the same
 * pair. A registration result is only logged.
 */
package com.dallelin.flowercare.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallelin.flowercare.activitys.login.WelcomeActivity;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送通知消息接收器
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * Extra keys shared by the launch intent and the broadcast, so both read the payload under the
     * same names.
     */
    public static final String EXTRA_KEY = "PushMessage";
    public static final String DESCRIPTION_KEY = "description";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 处理消息
        sendPushMsg(context, message);
        // The message is forwarded before the superclass handler runs.
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.debug("MyPushMessageReceiver onReceiveRegisterResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first command argument is used; it is null when the list is null or empty.
        String cmdArg = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;

        if ("register".equals(command)) {
            // A result code of 0 is treated as success, and its first argument is logged as the
            // registration id.
            if (message.getResultCode() == 0L) {
                Logger2.debug("MyPushMessageReceiver regId:" + cmdArg);
            }
        }
    }

    private void sendPushMsg(Context context, MiPushMessage msg) {
        if (msg == null)
            return;

        Logger2.debug("sendPushMsg msg:" + msg.toString());

        Map<String, String> extras = msg.getExtra();
        // Null or empty extras end here, without a launch or a broadcast.
        if (extras == null || extras.size() <= 0) {
            return;
        }
        String receiveExtra = extras.get("through");
        if(!TextUtils.isEmpty(receiveExtra)){
            Intent intent = new Intent(context,WelcomeActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_KEY, receiveExtra);
            intent.putExtra(DESCRIPTION_KEY, msg.getDescription());
            context.startActivity(intent);
            Intent broadcast = new Intent();
            // The two fixed strings differ, so the comparison is false and the action is always
            // the PUSH_MSG one.
            if("mainland".equalsIgnoreCase("vegtrug")){
                broadcast.setAction("com.dallelin.flowercare.PUSH_MSG_MAINLAND");
            }else{
                broadcast.setAction("com.dallelin.flowercare.PUSH_MSG");
            }

            broadcast.putExtra(EXTRA_KEY, receiveExtra);
            broadcast.putExtra(DESCRIPTION_KEY, msg.getDescription());
            context.sendBroadcast(broadcast);
        }
    }
}
