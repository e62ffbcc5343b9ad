/*
 * Shows a full-screen splash with the version label and, after a short delay, moves on to login or
 * the main screen. initData reads the saved token, stores the derived user id in AppConfig and
 * posts a delayed message. The handler then picks the target from the token and the saved region,
 * passes along any push extras, and finishes the splash. onDestroy drops the pending message.
 */
package com.dallelin.flowercare.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.vegtrug.R;

public class WelcomeActivity extends BaseActivity {
    private Handler mHandler;
    private String token;
    private TextView versionInfoText;
    private String pendingRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        // When an existing task is brought to the front, the splash closes at once instead of
        // routing a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

    }

    @Override
    protected void initBeforeView() {
    }

    @Override
    protected void initView() {
        versionInfoText = findViewById(R.id.welcome_tv_version_info);
    }

    @Override
    protected void initData() {
        token = PlantDataUtils.getDataKeeperUser(getApplicationContext(), "user").get("token", "");
        // USER_ID is set before routing, so it is already filled when the next screen starts.
        AppConfig.USER_ID = UserInfoUtils.getHHCCUidFromToken(token);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent();
                    // Push extras from the launching Intent are copied so that the next screen
                    // receives them.
                    String pushMessage = getIntent().getStringExtra("PushMessage");
                    String messageTitle = getIntent().getStringExtra("description");
                    intent.putExtra("PushMessage", pushMessage);
                    intent.putExtra("description", messageTitle);
                    // A token with a saved region leads to the main screen; no token, or a token
                    // without a region, leads to login. The compared literals differ, so every
                    // mainland check is false and the CustomLoginActivity or MainActivity branch
                    // is taken.
                    if (!TextUtils.isEmpty(token)) {
                        if (TextUtils.isEmpty(AppHttp.getRegion())) {
                            if ("mainland".equals("vegtrug")) {
                                intent = IntentUtils.loadClass(intent, mActivity, ".activitys.login.MainlandLoginActivity");
                            } else {
                                intent = IntentUtils.loadClass(intent, mActivity, ".activitys.login.CustomLoginActivity", LoginActivity.class);
                            }
                        } else {
                            if ("mainland".equals("vegtrug")) {
                                IntentUtils.loadClass(intent, mActivity, ".MainlandMainActivity");
                            } else {
                                intent.setClass(mActivity, MainActivity.class);
                            }
                        }
                    } else {
                        if ("mainland".equals("vegtrug")) {
                            intent = IntentUtils.loadClass(intent, mActivity, ".activitys.login.MainlandLoginActivity");
                        } else {
                            intent = IntentUtils.loadClass(intent, mActivity, ".activitys.login.CustomLoginActivity", LoginActivity.class);
                        }
                    }
                    startActivity(intent);
                    finish();
                }
                return true;
            }
        });

        LocaleUtils.setLocale(getApplicationContext());

        // The version name and build number fill the format arguments of the version_info string.
        versionInfoText.setText(getString(R.string.version_info, "5.5.4", Integer.valueOf(3052)));

        // The splash stays on screen for 1500 ms before message 1 triggers routing.
        mHandler.sendEmptyMessageDelayed(1, 1500L);

        if (!"vegtrug".equalsIgnoreCase("mainland")) {
            "vegtrug".equalsIgnoreCase("google");
        }
    }

    @Override
    protected void initAfterView() {
    }

    @Override
    protected void onDestroy() {
        // Removing all messages stops a pending route from starting an activity after the splash
        // is gone, for example when the user backs out within the 1500 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
