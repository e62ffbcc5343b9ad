/*
 * Login screen that offers email and password sign-in plus Google, Facebook, Twitter and
 * LoginUtils XIAOMI sign-in, all handed to LoginUtils with one shared LoginListener. When AppHttp
 * has no region yet, a login, registration or password reset first opens a bottom popup where the
 * user agrees to the protocol and picks a region loaded from the server. Confirming a region
 * stores its flag and domain in AppHttp and posts message 2 to the handler, which resumes the
 * action recorded in loginType. After a successful login that went through region selection,
 * migration status is polled at five-second intervals, up to three queries, before gotoMain saves
 * the domain and opens the main screen. Results from other activities come back through
 * onActivityResult, which routes them to the social SDK clients or undoes the region choice on a
 * non-OK result.
 */
package com.dallelin.flowercare.activitys.login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dallelin.flowercare.adapter4.AreaAdapter;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.activitys.login.email.EmailRegActivity;
import com.dallelin.flowercare.activitys.login.email.EmailResetPwdActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.entity.StatusEntity;
import com.dallelin.flowercare.entity.device.AreaBean;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Acts as its own click listener for the popup's agreement icon, agreement link and the mask
 * behind the popup, as connection-failure listener for the Google API client, and as item listener
 * for the region list.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        OnItemClickListener {
    /**
     * Request codes let onActivityResult tell the Google sign-in result apart; every other code,
     * including REQUEST_EMAIL_ACTIVITY, is also passed to the Facebook and Twitter clients.
     */
    private final static int REQUEST_GOOGLE_SIGN_IN = 9001;
    private final static int REQUEST_EMAIL_ACTIVITY = 9002;
    private ImageView xiaomiButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView googleButton;
    private ImageView protocolCheckIcon;
    /**
     * Preference store for this screen, holding the "protocol" agreement flag and the "domain"
     * written by gotoMain.
     */
    private DataKeeper dataKeeper = PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user");
    /**
     * In-memory agreement state shown by the popup icon; it is read from the "protocol" key when
     * the popup is first built and written back as true only when a region is confirmed.
     */
    private boolean protocolChecked;
    /**
     * Action to resume once a region is chosen: xiaomi, facebook, twitter, google, email, regist
     * or reset, matched by the cases of handler message 2.
     */
    private String loginType;
    private TextView regTextView;
    private CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;
    private Handler handler;
    private LoginUtils loginUtils;
    private PopupWindow protocolPopup;
    private RecyclerView areaRecyclerView;
    private View transparentMask;
    private ArrayList<AreaBean> areaList;
    private AreaAdapter areaAdapter;
    private LoginUtils.LoginListener loginCallback;
    private EditText emailEdit;
    private EditText pwdEdit;
    private CheckBox pwdShowCheck;
    private TextView resetPwdText;
    private Button emailLoginButton;
    private Dialog loadingDialog;
    private ImageView loadingIcon;
    /**
     * Becomes true only after the region request returns a non-empty list, so showProtocolPopup
     * requests again after a failure or an empty reply.
     */
    private boolean regionLoaded;
    private String email;
    private String password;
    private boolean emailValid = false;
    private boolean pwdValid = false;
    private AnimationDrawable loadingAnimation;
    private TextView agreementText;
    /**
     * Set whenever the region popup is opened for an action; a later successful login then checks
     * migration status instead of going straight to the main screen.
     */
    private boolean needRegion;
    /**
     * Number of migration-status queries made in the current round; it starts at 1 and handler
     * message 1 stops polling once it reaches 3.
     */
    private int retryCount;
    private MaterialDialog.Builder gdprDialog;
    private MaterialDialog retryDialog;
    private MaterialDialog regionDialog;

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the login screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Google sign-in asks for the email and a server auth code for the web client id, with the
        // true argument forcing a code that can be exchanged for a refresh token. These options
        // are used when the GoogleApiClient is built on the first Google login.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.default_web_client_id), true)
                .requestEmail()
                .build();
        // Both clients live for the whole activity because onActivityResult forwards results to
        // them.
        callbackManager = CallbackManager.Factory.create();
        twitterAuthClient = new TwitterAuthClient();
    }

    @Override
    protected void initView() {
        emailEdit = findViewById(R.id.login_et_email);
        pwdEdit = findViewById(R.id.login_et_pwd);
        pwdShowCheck = findViewById(R.id.login_cb_pwd_show);
        resetPwdText = findViewById(R.id.login_tv_email_reset_pwd);
        emailLoginButton = findViewById(R.id.login_bt_email_login);
        regTextView = findViewById(R.id.login_tv_email_reg);
        googleButton = findViewById(R.id.login_iv_login_google);
        transparentMask = findViewById(R.id.view_login_trans);
        facebookButton = findViewById(R.id.login_iv_login_facebook);
        twitterButton = findViewById(R.id.login_iv_login_twitter);
        xiaomiButton = findViewById(R.id.login_iv_login_xiaomi);
        // The first comparison of two different literals is always false and the second is always
        // true, so this branch hides all four social buttons and leaves only email login visible.
        if ("vegtrug".equals("gardengeek")) {
            twitterButton.setVisibility(View.GONE);
            xiaomiButton.setVisibility(View.GONE);
        } else if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            facebookButton.setVisibility(View.GONE);
            googleButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
            xiaomiButton.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the non-cancelable loading dialog once and reuses it; each show restarts the frame
     * animation, whose drawable in the layout is cast to AnimationDrawable.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            View view = View.inflate(mActivity, R.layout.view_dialog_loading, null);
            loadingIcon = view.findViewById(R.id.iv_change_region_loading);
            loadingDialog = new Dialog(mActivity, R.style.myDialogTheme);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(view);
        }
        loadingDialog.show();
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.start();
    }

    /**
     * Does nothing once the activity is destroyed, and stops the animation only while the dialog
     * is showing, which means showLoading has already assigned loadingAnimation.
     */
    private void dismissLoading() {
        if (isDestroyed()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingAnimation.stop();
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initAfterView() {
        // Every login entry follows the same pattern: record loginType, and when AppHttp has no
        // region, set needRegion and open the region popup so the login starts later from handler
        // message 2.
        xiaomiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "xiaomi";
                if (TextUtils.isEmpty(AppHttp.getRegion())) {
                    needRegion = true;
                    showProtocolPopup();
                } else {
                    // Disabled to block repeat taps while this login runs; each LoginListener
                    // callback enables it again.
                    xiaomiButton.setEnabled(false);
                    loginUtils.login(LoginUtils.LoginType.XIAOMI, loginCallback);
                }

            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "facebook";
                if (TextUtils.isEmpty(AppHttp.getRegion())) {
                    needRegion = true;
                    showProtocolPopup();
                } else {
                    loginUtils.facebookLogin(callbackManager, loginCallback);
                }

            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "twitter";
                if (TextUtils.isEmpty(AppHttp.getRegion())) {
                    needRegion = true;
                    showProtocolPopup();
                } else {
                    loginUtils.twitterLogin(twitterAuthClient, loginCallback);
                }

            }
        });
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "google";
                if (TextUtils.isEmpty(AppHttp.getRegion())) {
                    needRegion = true;
                    showProtocolPopup();
                } else {
                    // The client is built once and auto-managed by this activity, which also
                    // receives its connection failures in onConnectionFailed.
                    if (googleApiClient == null) {
                        googleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                                .enableAutoManage(LoginActivity.this, LoginActivity.this)
                                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                                .build();
                    }
                    showLongToast(R.string.get_google_account_info);
                    loginUtils.googleLogin(googleApiClient, REQUEST_GOOGLE_SIGN_IN, loginCallback);
                }

            }
        });

        // Fields are validated when they lose focus, so errors show as the user moves on, and
        // again when the login button is tapped.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });

        pwdShowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after switching between visible and masked text.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });

        // Reset and registration always go through the region popup, even with a region already
        // set, because their screens are opened only from handler message 2.
        resetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "reset";
                needRegion = true;
                showProtocolPopup();
            }
        });

        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so with an invalid email the password is not checked and
                // shows no error until its field loses focus.
                if (checkEmail() && checkPassword()) {
                    hideKeyboard();
                    loginType = "email";
                    if (TextUtils.isEmpty(AppHttp.getRegion())) {
                        needRegion = true;
                        showProtocolPopup();
                    } else {
                        email = emailEdit.getText().toString();
                        password = pwdEdit.getText().toString();
                        loginUtils.emailLogin(email, password, loginCallback);
                    }

                }
            }
        });


        regTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "regist";
                needRegion = true;
                showProtocolPopup();
            }
        });

        transparentMask.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Created here rather than at field declaration because it needs mActivity.
        loginUtils = new LoginUtils(mActivity);

        // One listener shared by every login type; it and the handler below are created in
        // initData, so taps on the login controls rely on initData having run.
        loginCallback = new LoginUtils.LoginListener() {
            @Override
            public void loginSuccess(int status, String token, String loginType) {
                xiaomiButton.setEnabled(true);
                Logger2.d("loginSuccess token:" + token);
                // A login that went through region selection polls migration status first,
                // starting the count at 1; any other login goes straight to the main screen.
                if (needRegion) {
                    retryCount = 1;
                    checkMigrateStatus();
                } else {
                    showShortToast(R.string.login_success);
                    gotoMain();
                }
            }

            @Override
            public void loginFaild(int status, String message) {
                dismissLoading();
                // Closes the region popup and its mask in case the failed login was started from
                // it.
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    transparentMask.setVisibility(View.GONE);
                }
                xiaomiButton.setEnabled(true);
                // Status 301 gets the wrong email or password message; every other failure status
                // gets the generic one.
                if (status == 301) {
                    showShortToast(R.string.email_login_email_pwd_error);
                } else {
                    showShortToast(R.string.login_failed);
                }
            }

            @Override
            public void loginCancel() {
                dismissLoading();
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    transparentMask.setVisibility(View.GONE);
                }
                xiaomiButton.setEnabled(true);
                showShortToast(R.string.login_cancel);
            }
        };
        // Message 1 polls migration again, 2 resumes the pending action after a region is
        // confirmed, 3 ends the flow. Traced with the server answering processing each time: query
        // at count 1, after 5 s count 2 and query, after 5 s count 3 and query, after 5 s the
        // count is 3 so message 3 goes to the main screen.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://重新查询迁移状态，最多三次
                        if (retryCount >= 3) {
                            handler.sendEmptyMessage(3);
                        } else {
                            retryCount++;
                            checkMigrateStatus();
                        }
                        break;
                    case 2://地区已选择，继续登录流程
                        // Makes the same calls the buttons make when a region already exists;
                        // regist and reset open their screens for a result under
                        // REQUEST_EMAIL_ACTIVITY.
                        switch (loginType) {
                            case "xiaomi":
                                xiaomiButton.setEnabled(false);
                                loginUtils.login(LoginUtils.LoginType.XIAOMI, loginCallback);
                                break;
                            case "facebook":
                                loginUtils.facebookLogin(callbackManager, loginCallback);
                                break;
                            case "twitter":
                                loginUtils.twitterLogin(twitterAuthClient, loginCallback);
                                break;
                            case "google":
                                if (googleApiClient == null) {
                                    googleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                                            .enableAutoManage(LoginActivity.this, LoginActivity.this)
                                            .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
                                }
                                showLongToast(R.string.get_google_account_info);
                                loginUtils.googleLogin(googleApiClient, REQUEST_GOOGLE_SIGN_IN, loginCallback);
                                break;
                            case "email":
                                email = emailEdit.getText().toString();
                                password = pwdEdit.getText().toString();
                                loginUtils.emailLogin(email, password, loginCallback);
                                break;
                            case "regist":
                                openActivityForResult(EmailRegActivity.class, REQUEST_EMAIL_ACTIVITY);
                                break;
                            case "reset":
                                openActivityForResult(EmailResetPwdActivity.class, REQUEST_EMAIL_ACTIVITY);
                                break;
                        }
                        break;
                    case 3://迁移查询结束，进行跳转
                        // The popup is dismissed without a null check: message 3 follows migration
                        // polling, which loginSuccess starts only when needRegion is set, and
                        // needRegion is set only alongside showProtocolPopup, which creates the
                        // popup.
                        dismissLoading();
                        protocolPopup.dismiss();
                        gotoMain();
                        break;
                }
                return false;
            }
        });

        // The region list is requested as the screen starts; showProtocolPopup requests it again
        // only if this did not yield a list.
        areaList = new ArrayList<>();
        loadRegions();
    }


    /**
     * Uses the focused view's window token; with no focused view the keyboard is left as it is.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (mActivity != null && mActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private boolean checkEmail() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailEdit.setError(getString(R.string.email_reg_enter_email));
            emailValid = false;
        } else {
            String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            emailValid = Pattern.compile(regex).matcher(email).matches();
            if (!emailValid) {
                emailEdit.setError(getString(R.string.email_reg_enter_correct_email));
            }
        }
        return emailValid;
    }

    /**
     * Length counts UTF-16 chars and must be 6 to 16 inclusive: "12345" fails, "123456" and any
     * 16-char password pass, 17 chars fail.
     */
    private boolean checkPassword() {
        String password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            pwdEdit.setError(getString(R.string.email_reg_enter_pwd));
            pwdValid = false;
        } else {
            int len = password.length();
            if (len < 6 || len > 16) {
                pwdEdit.setError(getString(R.string.email_reg_enter_correct_pwd));
                pwdValid = false;
            } else {
                pwdValid = true;
            }
        }

        return pwdValid;
    }

    /**
     * Saves the domain AppHttp now points at under "domain" in the user store, opens the main
     * screen and finishes this one so back does not return to login.
     */
    private void gotoMain() {
        dataKeeper.put("domain", AppHttp.getDOMAIN());
        IntentUtils.goMainActivity(mActivity);
        finish();
    }

    @Override
    protected void onStop() {
        Logger2.d("Login onStop");
        // Closes any request dialog opened by loadRegions when the screen leaves the foreground.
        AppHttp.cancelDialog();
        super.onStop();
    }

    //当前界面销毁时置登录状态为未登录
    @Override
    protected void onDestroy() {
        LoginUtils.getInstance().updateLoginState(false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google result is not read here; it is rebroadcast with a fixed action so a receiver
        // registered for that action can finish the sign-in. A null data intent is dropped.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            if (data == null) return;
            data.setAction("com.dallelin.flowercare.LOGIN_GOOGLE");
            sendBroadcast(data);
        } else {
            // Every non-Google request code reaches both SDK clients before the result code is
            // checked.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

            if (twitterAuthClient != null) {
                twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }

            // Any non-OK result, such as backing out of registration or reset, undoes the region
            // choice: region and domain are cleared, list checks removed, loading closed and the
            // popup hidden, so the next action asks for a region again.
            if (resultCode != RESULT_OK) {
                AppHttp.addRegion("");
                AppHttp.resetDomain();
                for (AreaBean areaBean : areaList) {
                    areaBean.setChecked(false);
                }
                dismissLoading();
                if (areaAdapter != null) {
                    areaAdapter.notifyDataSetChanged();
                }
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    transparentMask.setVisibility(View.GONE);
                }
                return;
            }

            if (requestCode == REQUEST_EMAIL_ACTIVITY) {//邮箱注册、重置密码、登录完成
                gotoMain();
            }
        }

    }

    /**
     * Shows Google's own error text when it has one, otherwise a generic Google service message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        String errorMsg = connectionResult.getErrorMessage();
        if (!TextUtils.isEmpty(errorMsg)) {
            showLongToast(errorMsg);
        } else {
            showLongToast(R.string.google_service_error);
        }
    }

    /**
     * Builds the popup on first use and reuses it afterwards. The agreement icon reflects the
     * stored protocol flag, and the region adapter is created here, which is why loadRegions
     * checks it for null.
     */
    private void showProtocolPopup() {
        // Requests the regions again when an earlier request failed or came back empty.
        if (!regionLoaded) {
            loadRegions();
        }
        if (protocolPopup == null) {
            protocolPopup = new PopupWindow(mActivity);
            View view = View.inflate(mActivity, R.layout.view_popup_gdpr, null);
            protocolPopup.setContentView(view);
            protocolPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            protocolPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            protocolPopup.setBackgroundDrawable(new ColorDrawable(0));
            // Outside touches do not close the popup; the transparent mask behind it takes taps
            // and slides the popup away in onClick.
            protocolPopup.setOutsideTouchable(false);
            agreementText = view.findViewById(R.id.tv_agreement);
            agreementText.setOnClickListener(this);
            protocolCheckIcon = view.findViewById(R.id.iv_protocol_ischecked);
            protocolChecked = dataKeeper.get("protocol", false);
            if (protocolChecked) {
                protocolCheckIcon.setImageResource(R.mipmap.icon_agree_limit);
            } else {
                protocolCheckIcon.setImageResource(R.mipmap.disagreelimit);
            }
            protocolCheckIcon.setOnClickListener(this);

            areaRecyclerView = view.findViewById(R.id.rv_pop_are_select);
            areaRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            areaAdapter = new AreaAdapter(mActivity, areaList, R.layout.rv_popupwindow_area_item);
            areaAdapter.setOnItemClickListener(this);
            areaRecyclerView.setAdapter(areaAdapter);
        }

        // Shown at the bottom, the content slides up from 340 dp below to its place over 200 ms;
        // the mask becomes visible only when the slide ends.
        protocolPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ObjectAnimator oa = ObjectAnimator.ofFloat(protocolPopup.getContentView(), "translationY", DisplayUtils.dpToPx(LoginActivity.this, 340),
                0);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                transparentMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.setDuration(200).start();
    }

    /**
     * Posts the app language to the region endpoint behind a request dialog that onFinish closes.
     * A status-100 reply with a non-empty list replaces the contents of areaList in place, keeping
     * the same list object the adapter was given; a missing or empty list leaves the old entries
     * and regionLoaded unchanged.
     */
    private void loadRegions() {
        AppHttp.showDialog(mActivity);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", LanguageUtils.getLanguage());
        AppHttp.postDevice("region", "GET", "region", jsonObject, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, s);
                if (entity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                switch (entity.getStatus()) {
                    case 100:
                        List<AreaBean> list = JsonUtils.parseArray(entity.getData(), AreaBean.class);
                        if (list != null && list.size() > 0) {
                            regionLoaded = true;
                            if (areaList.size() > 0)
                                areaList.clear();
                            areaList.addAll(list);
                        }

                        if (areaAdapter != null) {
                            areaAdapter.notifyDataSetChanged();
                        }

                        break;

                    default:
                        // Any status other than 100 is reported as a parameter error and the list
                        // stays as it was.
                        showShortToast(R.string.network_parameter_error);
                        break;
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showLongToast(R.string.network_get_data_failed);
            }

            @Override
            public void onFinish() {
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Until the protocol is agreed, a region tap first shows the agreement dialog, whose accept
     * button continues to selectRegion with the same position.
     */
    @Override
    public void onItemClick(View view, final int position) {
        if (!protocolChecked) {
            showProtocolDialog(position);
        } else {
            selectRegion(position);
        }

    }

    /**
     * Checks only the tapped region and asks for confirmation naming it in quotes. Cancel unchecks
     * every region; confirm stores the agreement, points AppHttp at the region's flag and domain,
     * shows loading and posts message 2 to resume the pending action.
     */
    private void selectRegion(int position) {
        for (AreaBean areaBean : areaList) {
            areaBean.setChecked(false);
        }
        // Copied to a final local so the dialog callbacks can capture it.
        final int pos = position;
        areaList.get(pos).setChecked(true);
        areaAdapter.notifyDataSetChanged();
        String name = areaList.get(pos).getName();
        String content = ResourceHelper.getString(R.string.gdpr_selected_country) + "\"" + name + "\"," + ResourceHelper.getString(R.string
                .gdpr_data_notaccess);
        regionDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.gdpr_please_makesure)
                .content(content)
                .negativeText(R.string.gdpr_cancel)
                .cancelable(false)
                .positiveText(R.string.gdpr_makesure_switch)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        for (AreaBean areaBean : areaList) {
                            areaBean.setChecked(false);
                        }
                        areaAdapter.notifyDataSetChanged();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dataKeeper.put("protocol", true);
                        AppHttp.addRegion(areaList.get(pos).getFlag());
                        AppHttp.setDomain(areaList.get(pos).getDomain());
                        showLoading();
                        handler.sendEmptyMessage(2);
                    }
                })
                .show();
    }

    /**
     * The builder is made once and kept; on later calls only its positive callback is replaced, so
     * accepting selects the newly tapped position rather than the first one. Accepting sets the
     * agreement in memory and on the icon; it is stored only when the region is confirmed.
     */
    private void showProtocolDialog(final int position) {
        if (gdprDialog != null) {
            gdprDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    protocolCheckIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_agree_limit));
                    protocolChecked = true;
                    selectRegion(position);
                }
            });
        } else {
            gdprDialog = new MaterialDialog.Builder(mActivity).cancelable(false)
                    .title(R.string.gdpr_please_makesure)
                    .content(R.string.gdpr_agree_terms_privacypolicy)
                    .positiveText(R.string.gdpr_agree)
                    .negativeText(R.string.gdpr_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            protocolCheckIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_agree_limit));
                            protocolChecked = true;
                            selectRegion(position);
                        }
                    });
        }

        gdprDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the icon flips only the in-memory flag; the stored flag changes when a
            // region is confirmed.
            case R.id.iv_protocol_ischecked:
                if (protocolChecked) {
                    protocolChecked = false;
                } else {
                    protocolChecked = true;
                }
                if (protocolChecked) {
                    protocolCheckIcon.setImageResource(R.mipmap.icon_agree_limit);
                } else {
                    protocolCheckIcon.setImageResource(R.mipmap.disagreelimit);
                }
                break;

            case R.id.tv_agreement:
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // Opens the web view with the userAgreement key under the webViewParam extra.
                intent.putExtra("webViewParam", "userAgreement");
                startActivity(intent);
                break;

            // Tapping outside the popup hides the mask at once, then slides the popup 340 dp down
            // over 200 ms and dismisses it when the slide ends.
            case R.id.view_login_trans:
                transparentMask.setVisibility(View.GONE);
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(protocolPopup.getContentView(), "translationY", 0,
                            DisplayUtils.dpToPx(LoginActivity.this, 340));
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            protocolPopup.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.setDuration(200).start();
                }

            default:
                break;
        }

    }

    /**
     * Asks the user/migrate endpoint for the account's migration state. available, done, fault and
     * disabled end polling through message 3; ready and processing schedule message 1 after 5000
     * ms; any other string sends no message. A network failure, an unparseable reply or a status
     * other than 100 shows an error and closes loading without leaving the screen.
     */
    private void checkMigrateStatus() {
        AppHttp.postDevice("user", "GET", "user/migrate", null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                showLongToast(R.string.network_get_data_failed);
                dismissLoading();
            }

            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, s);
                if (entity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    dismissLoading();
                    return;
                }
                switch (entity.getStatus()) {
                    case 100:
                        String status = JsonUtils.parseObject(entity.getData(), StatusEntity.class).getStatus();
                        switch (status) {
                            case "available":
                                handler.sendEmptyMessage(3);
                                break;
                            case "ready":
                                handler.sendEmptyMessageDelayed(1, 5000);
                                break;
                            case "processing": //迁移中，延时五秒再次查询状态
                                handler.sendEmptyMessageDelayed(1, 5000);
                                break;

                            case "done":
                                handler.sendEmptyMessage(3);
                                break;
                            case "fault":
                            case "disabled":
                                handler.sendEmptyMessage(3);
                                break;
                        }
                        break;

                    default:
                        showShortToast(R.string.network_request_failed);
                        dismissLoading();
                        break;
                }

            }
        });
    }

    /**
     * Offers to restart polling from a count of 1; the dialog is built once and shown again on
     * later calls.
     */
    private void showRetryDialog() {
        if (retryDialog != null) {
            retryDialog.show();
        } else {
            retryDialog = new MaterialDialog.Builder(mActivity)
                    .content(R.string.gdpr_select_fail)
                    .negativeText(R.string.gdpr_cancel)
                    .positiveText(R.string.gdpr_retry)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            retryCount = 1;
                            checkMigrateStatus();
                        }
                    })
                    .show();
        }
    }
}
