/*
 * Shows a centered sign-in panel that loads the user's attendance state when it opens and lets the
 * user sign in. onCreate builds the window, then runs initView, initListeners and initData, and
 * initData sends a GET to user/attendance through AppHttp.postBBS. The sign button sends a PUT to
 * the same path. Each response is parsed as BaseDataEntity and then SignInfo. It updates the day
 * count, may post a FlagEvent on EventBus, and switches the button to a reward link or to a
 * disabled signed-in state.
 */
package com.dallelin.flowercare.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.entity.community.SignInfo;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.FlagEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.view.CoinToastUtils;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * des:签到
 */
public class SignInDialog extends Dialog {

    private View mRootView;
    private ImageView closeView;
    private Button signButton;
    private TextView signedView;
    private FragmentActivity activity;

    public SignInDialog(Context context) {
        super(context, R.style.AdsDialogStyle);
        // The context is cast here, so a context that is not a FragmentActivity throws
        // ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is removed before setContentView below, because requestFeature fails
        // once content has been added.
        Window window = getWindow();
        // 去掉标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 设置Dialog位置及动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AlertDialogCommonAnimation);

        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_sign_in_page, null);
        window.setContentView(mRootView);
        // 设置Dialog弹出位置及宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // initListeners uses the views found by initView, so these calls must stay in this order.
        initView();
        initListeners();
        initData();
    }

    private void initView() {
        signedView = mRootView.findViewById(R.id.sign_in_tv_signed);
        closeView = mRootView.findViewById(R.id.sign_in_top_close);
        signButton = mRootView.findViewById(R.id.sign_in_btn_signin);

    }

    private void initListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void initData() {
        requestSignInfo();
    }

    /**
     * On load, only status 100 is handled. Any other status, or a body that does not parse, leaves
     * the panel as inflated.
     */
    private void requestSignInfo() {
        AppHttp.postBBS("user", "GET", "user/attendance"
                , null, new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String text) {
                        BaseDataEntity resultEntity = JsonUtils.parseObject(text, BaseDataEntity.class);
                        if (resultEntity == null) {
                            return;
                        }
                        if (resultEntity.getStatus() == 100) {
                            SignInfo signInfo = JsonUtils.parseObject(resultEntity.getData(), SignInfo.class);
                            if (signInfo != null) {
                                // The day count is formatted into the Chinese label, so a
                                // hit_count of 3 shows 第3天.
                                signedView.setText("第" + signInfo.getHit_count() + "天");
                                if (signInfo.getIsSign()) {//已签到
                                    // FlagEvent(false) is posted when the user has already signed
                                    // in, and FlagEvent(true) when not or when loading fails.
                                    EventBus.getDefault().post(new FlagEvent(false));
                                    // A surprise swaps the sign-in click listener for one that
                                    // opens signInfo.getUrl() in WebActivity. Otherwise the button
                                    // is greyed out and both unclickable and disabled.
                                    if (signInfo.getIsSurprise()){
                                        signButton.setText("领取奖励");
                                        signButton.setBackgroundResource(R.drawable.hhcc_common_button_orange_fill);
                                        signButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent mIntent = new Intent(getContext(), WebActivity.class);
                                                mIntent.setData(Uri.parse(signInfo.getUrl()));
                                                getContext().startActivity(mIntent);
                                            }
                                        });
                                    } else {
                                        signButton.setText("已签到");
                                        signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.line_color));
                                        signButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hhcc_common_button_pressed));
                                        signButton.setClickable(false);
                                        signButton.setEnabled(false);
                                    }
                                } else {//未签到
                                    EventBus.getDefault().post(new FlagEvent(true));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // A failed load still posts FlagEvent(true), treating the user as not
                        // signed in.
                        EventBus.getDefault().post(new FlagEvent(true));
                        ToastUtils.showShortToast(getContext(), "加载失败");
                    }
                });
    }

    /**
     * Status 100 or 301 is accepted. 100 shows the experience and coin toast, 301 shows the
     * already-signed toast, and both then update the button.
     */
    private void signIn() {
        AppHttp.postBBS("user", "PUT", "user/attendance"
                , null,new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String text) {
                        BaseDataEntity resultEntity = JsonUtils.parseObject(text, BaseDataEntity.class);
                        if (resultEntity == null) {
                            return;
                        }
                        if (resultEntity.getStatus() == 100 || resultEntity.getStatus() == 301) {
                            SignInfo signInfo = JsonUtils.parseObject(resultEntity.getData(), SignInfo.class);
                            if (signInfo != null) {
                                signedView.setText("第" + signInfo.getHit_count() + "天");
                                if (signInfo.getIsSign()) {//已签到
                                    EventBus.getDefault().post(new FlagEvent(false));
                                    if (resultEntity.getStatus() == 100) {
                                        int hit_count = signInfo.getHit_count();
                                        // The shown reward is capped at 5, so hit_count 3 shows +3
                                        // and hit_count 8 shows +5; only the toast text changes.
                                        if (hit_count > 5) hit_count = 5;
                                        CoinToastUtils.showExpCoinToast(getContext(), "+" + hit_count + "经验", "+" + hit_count + "花币");
                                    } else {
                                        ToastUtils.showShortToast(getContext(), "您已签过到");
                                    }
                                    if (signInfo.getIsSurprise()){
                                        signButton.setText("领取奖励");
                                        signButton.setBackgroundResource(R.drawable.hhcc_common_button_orange_fill);
                                        // Same reward-link switch as in requestSignInfo, so the
                                        // two copies must change together.
                                        signButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent mIntent = new Intent(getContext(), WebActivity.class);
                                                mIntent.setData(Uri.parse(signInfo.getUrl()));
                                                getContext().startActivity(mIntent);
                                            }
                                        });
                                    } else {
                                        signButton.setText("已签到");
                                        signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.line_color));
                                        signButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hhcc_common_button_pressed));
                                        signButton.setClickable(false);
                                        signButton.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // A failed sign-in shows a toast but, unlike a failed load, posts no
                        // FlagEvent.
                        ToastUtils.showShortToast(getContext(), "加载失败");
                    }
                });
    }
}
