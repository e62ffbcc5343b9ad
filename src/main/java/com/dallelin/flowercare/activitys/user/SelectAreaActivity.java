/*
 * Lets the user pick a service region from a list fetched from the server, then moves the account
 * there and logs in again. A pick first requires agreement to the terms, either from the
 * remembered checkbox state or through a confirmation dialog. After the user confirms the switch,
 * the chosen region flag and domain are set in AppHttp, a non-cancelable loading dialog appears
 * and user/migrate is polled. A Handler drives the polling: message 1 polls again, and message 2
 * saves the domain and calls reLogin. reLogin either repeats an email login with the in-memory
 * password or renews the token. Both then restart the main screen in a fresh task.
 */
package com.dallelin.flowercare.activitys.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.adapter4.AreaAdapter;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.entity.device.AreaBean;
import com.dallelin.flowercare.entity.ThirdPartyAccount;
import com.dallelin.flowercare.entity.StatusEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.SharedPrefsUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GDPR:选择国家页面
 * 放置在用户设置模块
 */
public class SelectAreaActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Message 1 means poll the migration status again, and message 2 means stop polling, save the
     * domain and log in again. Both are handled on the main thread by the callback set in
     * initData.
     */
    private Handler handler;
    /**
     * 请求切换大区三次
     */
    private int migratePollCount;
    private RecyclerView recyclerView;
    private TextView tv_agreement;
    private ImageView iv_back;
    private ImageView mRegionLoadingImage;
    private ImageView mDetectionImage;
    private MaterialDialog deleteDialog;
    private MaterialDialog dialog;
    private Dialog loadingDialog;
    private AnimationDrawable animationDrawable;

    /**
     * Mirrors the agreement checkbox icon. It starts from the stored "protocol" value and is then
     * changed only by the checkbox click or by accepting the privacy dialog.
     */
    private boolean protocolChecked;

    private AreaAdapter mAdapter;
    private List<AreaBean> list;

    private MaterialDialog.Builder builder;

    /**
     * Created when the activity instance is constructed, using the application context rather than
     * this activity.
     */
    private DataKeeper userKeeper = PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        iv_back = findViewById(R.id.title_bar_return);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTitleBarTitle = findViewById(R.id.title_bar_title);
        mTitleBarTitle.setText(ResourceHelper.getString(R.string.gdpr_choosse_country));
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_area_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tv_agreement = findViewById(R.id.tv_agreement);
        mDetectionImage = findViewById(R.id.iv_protocol_ischecked);
        // Defaults to false when nothing was stored under "protocol", showing the unchecked icon.
        protocolChecked = userKeeper.get("protocol" ,false);
        if(protocolChecked){
            mDetectionImage.setImageBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.icon_agree_limit));
        }else{
            mDetectionImage.setImageBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.disagreelimit));
        }
        mRegionLoadingImage = findViewById(R.id.iv_change_region_loading);
    }

    @Override
    protected void initAfterView() {


        mDetectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then picks the icon from the new value so the image and flag
                // stay in step.
                if(protocolChecked){
                    protocolChecked = false;
                }else{
                    protocolChecked = true;
                }
                if(protocolChecked){
                    mDetectionImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.icon_agree_limit));
                }else{
                    mDetectionImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.disagreelimit));
                }
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("webViewParam", "userAgreement");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // migratePollCount is set to 1 before the first poll. Trace: poll 1 says
                        // ready, and 5 s later the count goes from 1 to 2 with poll 2. Poll 2 says
                        // ready, and the count goes from 2 to 3 with poll 3. Poll 3 says ready
                        // again, so 3 >= 3 sends message 2. That gives three polls in all before
                        // the re-login is forced.
                        if(migratePollCount>=3){
                            handler.sendEmptyMessage(2);
                        }else {
                            migratePollCount++;
                            pollMigrateStatus();
                        }
                        break;

                    case 2:
                        // Saves the domain AppHttp now holds, which is the one set when the switch
                        // was confirmed, before authenticating against it.
                        userKeeper.put("domain",AppHttp.getDOMAIN());

                        reLogin();

                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        // The list starts empty and is filled by loadRegions; the adapter is given this same
        // instance.
        list = new ArrayList<>();
        mAdapter = new AreaAdapter(this, list, R.layout.rv_popupwindow_area_item);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        loadRegions();

    }

    /**
     * The login origin is read from the current token. Only an email login with a password still
     * in memory is repeated; every other case renews the token instead.
     */
    private void reLogin() {
        String token = LoginUtils.getInstance().getToken();
        String type = UserInfoUtils.getOriginFromToken(token);

        // The password is kept in memory only; after a restart the token is renewed instead.
        String password = LoginUtils.getInstance().getPassword();
        if(type.equals("email") && password != null){
            String email = (String) SharedPrefsUtils.get(mActivity, "email", "");
            emailLogin(email,password);
        }else{
            refershToken();
        }
    }

    /**
     * 大区切换
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, final int position) {
        // Without prior agreement the privacy dialog is shown first, and accepting it continues
        // with the same position.
        if(!protocolChecked){
            showPrivacyDialog(position);
        }else{
            confirmRegionSwitch(position);
        }

    }

    private void confirmRegionSwitch(final int position) {
        // Marks only the tapped region before the user confirms, so the list already shows the
        // pending choice.
        for (AreaBean bean : list) {
            bean.setChecked(false);
        }
        list.get(position).setChecked(true);
        mAdapter.notifyDataSetChanged();
        String selectedCountry = list.get(position).getName();
        String dataNotAccess = ResourceHelper.getString(R.string.gdpr_selected_country)
                + "\"" + selectedCountry + "\"" + ","
                + ResourceHelper.getString(R.string.gdpr_data_notaccess);
        // Not cancelable, so only the two buttons can close it, and each of them either rolls back
        // or commits the selection.
        dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.gdpr_please_makesure)
                .content(dataNotAccess)
                .negativeText(R.string.gdpr_cancel)
                .cancelable(false)
                .positiveText(R.string.gdpr_makesure_switch)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        for (AreaBean bean : list) {
                            bean.setChecked(false);
                        }
                        // Restores the mark on the region that matched AppHttp's region when the
                        // list loaded. If none matched, selectedIndex is null and every row stays
                        // unmarked.
                        if(selectedIndex != null){
                            list.get(selectedIndex).setChecked(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The region flag and domain are applied before polling, so the
                        // user/migrate request below is presumably sent for the new region.
                        AppHttp.addRegion(list.get(position).getFlag());
                        AppHttp.setDomain(list.get(position).getDomain());

                        showLoadingDialog();
                        // Starting at 1 makes this first request the first of the three polls
                        // allowed by the handler's message 1 case.
                        migratePollCount = 1;
                        pollMigrateStatus();
                    }
                })
                .show();
    }

    /**
     * Index of the region that matched AppHttp.getRegion() when the list loaded; null until a
     * match is found.
     */
    private Integer selectedIndex;//当前选中的国家

    private void showPrivacyDialog(final int position){
        // The builder is built once and reused. On later taps only the positive callback is
        // replaced, so accepting acts on the position tapped this time rather than the first one.
        if(builder != null){
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    mDetectionImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.icon_agree_limit));
                    protocolChecked = true;
                    confirmRegionSwitch(position);
                }
            });
        }else{
            builder = new MaterialDialog.Builder(mActivity)
                    .cancelable(false)
                    .title(R.string.gdpr_please_makesure)
                    .content(R.string.gdpr_agree_terms_privacypolicy)
                    .positiveText(R.string.gdpr_agree)
                    .negativeText(R.string.gdpr_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            mDetectionImage.setImageBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.mipmap.icon_agree_limit));
                            // Sets only the in-memory flag and the icon, the same as the checkbox
                            // click does.
                            protocolChecked = true;
                            confirmRegionSwitch(position);
                        }
                    });
        }


        // Builds and shows a new dialog from the shared builder on every call.
        builder.show();
    }

    /**
     * 获取区域列表
     *
     */
    private void loadRegions() {
        // The progress dialog opened here is closed in onFinish below.
        AppHttp.showDialog(mActivity);

        JSONObject params = new JSONObject();
        // Sends the current app language so that the server can return region names in it.
        params.put("lang", LanguageUtils.getLanguage());

        AppHttp.postDevice("region", "GET", "region", params, new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String msg) {

                BaseDataEntity baseEntity = AppHttp.parseData(mActivity, msg);

                if(baseEntity == null){
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                if(baseEntity.getStatus() == 100){//请求数据成功
                    List<AreaBean> temp = JsonUtils.parseArray(baseEntity.getData(), AreaBean.class);
                    if(temp != null && temp.size() > 0){
                        // Appends rather than replaces, which matches this method being called
                        // once, from initData.
                        list.addAll(temp);
                    }
                    // Every matching entry is checked. If several share the current flag, the last
                    // one becomes selectedIndex.
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).getFlag().equals(AppHttp.getRegion())){
                            list.get(i).setChecked(true);
                            selectedIndex = i;

                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    showShortToast(R.string.network_parameter_error);
                }

            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                showLongToast(R.string.network_get_data_failed);
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog whether the request succeeded or failed.
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog each time, so the user cannot leave while the migration
     * is polled and the login repeated.
     */
    private void showLoadingDialog() {
        View view = View.inflate(mActivity, R.layout.view_dialog_loading, null);
        ImageView image = view.findViewById(R.id.iv_change_region_loading);
        loadingDialog = new Dialog(mActivity, R.style.myDialogTheme);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        // The cast requires the image in view_dialog_loading to hold an AnimationDrawable.
        animationDrawable = (AnimationDrawable) image.getDrawable();
        animationDrawable.start();
    }

    /**
     * 取消等待对话框
     */
    private void dismissLoadingDialog() {
        // Guarded by isShowing, so the several callers that call it in a row, or after it is
        // already closed, do nothing extra.
        if(loadingDialog != null && loadingDialog.isShowing()){
            animationDrawable.stop();
            loadingDialog.dismiss();
        }
    }

    /**
     * 查询数据迁移状态
     */
    private void pollMigrateStatus() {
        // The status comes back in the data field of the response.
        AppHttp.postDevice("user", "GET", "user/migrate", null, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                showLongToast(R.string.network_get_data_failed);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(okhttp3.Call call, String msg) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, msg);
                if(baseDataEntity == null){
                    showLongToast(R.string.network_get_data_failed);
                    dismissLoadingDialog();
                    return;
                }
                if(baseDataEntity.getStatus() == 100){
                    StatusEntity statusEntity = JsonUtils.parseObject(baseDataEntity.getData(), StatusEntity.class);
                    // available, disabled, done and fault all end polling at once by sending
                    // message 2. ready and processing schedule message 1 after 5000 ms. Any other
                    // value sends no message.
                    switch (statusEntity.getStatus()){
                        case "available":
                            dismissLoadingDialog();
                            handler.sendEmptyMessage(2);
                            break;
                        case "disabled":
                            dismissLoadingDialog();
                            handler.sendEmptyMessage(2);
                            break;
                        // The loading dialog stays open while waiting, and the handler decides
                        // whether to poll again or give up.
                        case "ready":
                            handler.sendEmptyMessageDelayed(1, 5000);
                            break;
                        case "processing":
                            handler.sendEmptyMessageDelayed(1, 5000);
                            break;
                        case "done":
                            dismissLoadingDialog();
                            handler.sendEmptyMessage(2);
                            break;
                        case "fault":
                            dismissLoadingDialog();
                            handler.sendEmptyMessage(2);
                            break;
                        default:
                            break;
                    }

                }else{
                    showShortToast(R.string.network_request_failed);
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * token 刷新
     */
    public void refershToken() {
        // Renews the token through a PUT with no body. Any failure sends the user to the login
        // page.
        AppHttp.postDevice("auth", "PUT", "token/oauth",null, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                dismissLoadingDialog();
                Logger2.d("refershToken fail");
                LoginUtils.getInstance().goLoginPage();
            }

            @Override
            public void onSuccess(okhttp3.Call call, String msg) {
                // The response is parsed directly with JsonUtils here, unlike the other requests,
                // which go through AppHttp.parseData.
                BaseDataEntity baseMsg = JsonUtils.parseObject(msg, BaseDataEntity.class);
                dismissLoadingDialog();
                if(baseMsg == null || baseMsg.getStatus() != 100){
                    LoginUtils.getInstance().goLoginPage();
                    return;
                }

                // The stored token is replaced only when the new one is non-empty, but the main
                // screen is restarted either way.
                String newToken = JSON.parseObject(baseMsg.getData(), ThirdPartyAccount.class).getToken();
                if(!TextUtils.isEmpty(newToken)){
                    LoginUtils.getInstance().updateToken(newToken);
                    Logger2.d("refershToken success");
                }

                Intent intent = new Intent();
                if ("mainland".equals("vegtrug")) {
                    IntentUtils.loadClass(intent, mActivity, ".MainlandMainActivity");
                } else {
                    intent.setClass(mActivity, MainActivity.class);
                }
                // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so the
                // app restarts from the main screen under the new region.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Logs in again with the stored email and the in-memory password, then restarts the main
     * screen the same way refershToken does.
     */
    public void emailLogin(final String email, final String pwd) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email",email);
        jsonObject.put("password",pwd);

        // The credentials are sent as the parameters of the GET request.
        AppHttp.postDevice("auth", "GET", "token/email",jsonObject, new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String msg) {

                BaseDataEntity baseMsg = AppHttp.parseData(mActivity, msg);
                dismissLoadingDialog();
                if(baseMsg == null || baseMsg.getStatus() != 100){
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }

                String newToken = JSON.parseObject(baseMsg.getData(), ThirdPartyAccount.class).getToken();

                // Records that the account uses email login and saves the address, so a later
                // reLogin can read it back.
                SharedPrefsUtils.put(mActivity, "is_email", true);
                SharedPrefsUtils.put(mActivity, "email", email);

                if(!TextUtils.isEmpty(newToken)){
                    LoginUtils.getInstance().updateToken(newToken);
                }

                Intent intent = new Intent();
                if("mainland".equals("vegtrug")){


                    IntentUtils.loadClass(intent, mActivity, ".MainlandMainActivity");
                }else{
                    intent.setClass(mActivity, MainActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                // Unlike a failed token renewal, a network failure here shows a toast and stays on
                // this screen instead of opening the login page.
                showLongToast(R.string.network_get_data_failed);
                dismissLoadingDialog();
            }
        });
    }

}
