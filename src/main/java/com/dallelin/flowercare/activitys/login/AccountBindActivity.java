/*
 * Lists the user's linked Xiaomi and WeChat accounts and lets the user link either one. The
 * account list comes from the launching Intent or, when that is absent, from a user lookup on the
 * server; updateView then writes each nickname and locks the matching button. A bind goes through
 * LoginUtils. On success the screen posts a user-info change event, reloads the list and asks the
 * server for a coin and experience reward. An AppHttp progress dialog is shown around network work
 * and dismissed when loading finishes, when a bind is cancelled, or in onStop.
 */
package com.dallelin.flowercare.activitys.login;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.entity.AwardEntity;
import com.dallelin.flowercare.entity.UserInfoEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.UserInfoChangeEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.flowercare.view.CoinToastUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AccountBindActivity extends BaseActivity {

    private TextView xiaomiNickText;
    private TextView wechatNickText;
    private Button miBindButton;
    private Button wechatBindButton;
    private LoginUtils loginUtils;
    /**
     * Accounts of the current user. Each server reload replaces the whole list, and only
     * updateView reads it.
     */
    private List<UserInfoEntity.Account> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));

        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleBar = findViewById(R.id.title_bar_title);
        titleBar.setText("关联账号");
    }

    @Override
    protected void initView() {
        xiaomiNickText = findViewById(R.id.account_bind_tv_xiaomi_nick);
        wechatNickText = findViewById(R.id.account_bind_tv_wechat_nick);
        miBindButton = findViewById(R.id.account_bind_bt_bind_mi);
        wechatBindButton = findViewById(R.id.account_bind_bt_bind_wechat);
    }

    @Override
    protected void initAfterView() {
        miBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBind(LoginUtils.LoginType.XIAOMI);
            }
        });
        wechatBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WeChat path shows a waiting dialog before the bind starts, and its text
                // announces the jump to WeChat. loginCancel dismisses it.
                AppHttp.showDialog(mActivity, "正在跳转微信,请稍等", false);
                startBind(LoginUtils.LoginType.WEICHAT);
            }
        });
    }

    @Override
    protected void initData() {
        loginUtils = new LoginUtils(mActivity);

        // The caller may pass a list it already holds. Otherwise the list is fetched, and the view
        // updates when the response arrives.
        accounts = (List<UserInfoEntity.Account>) getIntent().getSerializableExtra("accounts");
        if (accounts == null) {
            loadAccounts();
        } else {
            updateView();
        }
    }

    private void updateView() {
        // A null or empty list leaves both rows at their layout defaults. Origins other than
        // xiaomi and weixin are ignored, and a duplicate origin overwrites the nickname with the
        // later entry.
        if (accounts != null && accounts.size() > 0) {
            for (UserInfoEntity.Account account : accounts) {
                String origin = account.getOrigin();
                String nick = account.getNick();
                if ("xiaomi".equals(origin)) {
                    xiaomiNickText.setText(nick);
                    updateButton(miBindButton, false);
                } else if ("weixin".equals(origin)) {
                    wechatNickText.setText(nick);
                    updateButton(wechatBindButton, false);
                }
            }
        }
    }

    /**
     * Passing true gives an enabled button with the green fill and white text. Passing false
     * disables the button, sets the linked label and greys it out.
     */
    private void updateButton(Button bindButton, boolean hasStatus) {
        bindButton.setEnabled(hasStatus);
        if (hasStatus) {
            bindButton.setBackgroundResource(R.drawable.hhcc_common_button_green_fill);
            bindButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_white_color, null));
        } else {
            bindButton.setText("已关联");
            bindButton.setBackgroundResource(R.drawable.hhcc_common_button);
            bindButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_gary_color, null));
        }
    }

    private void startBind(LoginUtils.LoginType origin) {
        // The listener's callbacks decide the outcome. The status, token and login type passed to
        // loginSuccess are not used here.
        loginUtils.bindAccount(origin, new LoginUtils.LoginListener() {
            @Override
            public void loginSuccess(int status, String token, String loginType) {
                //更新UI
                EventBus.getDefault().post(new UserInfoChangeEvent());
                // Reloading the list makes the button that was just bound switch to its linked,
                // disabled state.
                loadAccounts();
                fetchBindReward();
            }

            @Override
            public void loginFaild(int loginCode, String message) {
                // Code 305 gets the already-exists message, and every other code gets a generic
                // failure toast.
                if (loginCode == 305) {
                    showShortToast("该账号已存在，无法关联");
                } else {
                    showShortToast("关联失败");
                }
            }

            @Override
            public void loginCancel() {
                AppHttp.cancelDialog();
                showShortToast("关联取消");
            }
        });
    }

    /**
     * 刷新账号信息
     */
    private void loadAccounts() {
        AppHttp.showDialog(mActivity, "更新中...");
        JSONObject body = new JSONObject();
        // The target is the signed-in user's own id from UserInfoUtils, so this fetches that
        // user's record, including its accounts.
        body.put("target", UserInfoUtils.getHhccUid());
        AppHttp.postDevice("user", "GET", "user", body, new StringCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                BaseDataEntity resultData = AppHttp.parseData(mActivity, body);
                // A null parse result is reported as a failed fetch and the view keeps its current
                // state.
                if (resultData == null) {
                    showShortToast("获取关联信息失败");
                    return;
                }
                int status = resultData.getStatus();
                // Status 100 means success, 301 means the user was not found, and any other status
                // gets a generic refresh failure. A null parsed user leaves the view unchanged.
                if (status == 100) {
                    UserInfoEntity userInfoEntity = JsonUtils.parseObject(resultData.getData(), UserInfoEntity.class);
                    if (userInfoEntity != null) {
                        accounts = userInfoEntity.getAccounts();
                        updateView();
                    }
                } else if (status == 301) {
                    showShortToast("未找到用户");
                } else {
                    showShortToast("用户信息刷新失败");
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // A network failure is only logged; no toast is shown.
                Logger2.w("getAccounts failure:" + e.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }

    private void fetchBindReward() {
        // This request is sent with no body.
        AppHttp.postDevice("game", "POST", "game/multi_accounts", null, new StringCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                BaseDataEntity resultData = AppHttp.parseData(mActivity, body);
                if (resultData == null)
                    return;
                int status = resultData.getStatus();
                if (status == 100) {
                    AwardEntity awardEntity = JsonUtils.parseObject(resultData.getData(), AwardEntity.class);
                    // The toast appears only when coin plus experience is positive. For example,
                    // coin 5 and exp 0 show +0 experience and +5 coins, while both at zero show
                    // nothing.
                    if (awardEntity != null && awardEntity.getCoin() + awardEntity.getExp() > 0)
                        CoinToastUtils.showExpCoinToast(mActivity, "+" + awardEntity.getExp() + "经验", "+" + awardEntity.getCoin() + "花币");
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                Logger2.w("getAccountBindReward failure:" + e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onStop() {
        // Dismisses any dialog still open when the screen leaves view, such as the WeChat one
        // while the user is in the other app.
        AppHttp.cancelDialog();
        super.onStop();
    }
}
