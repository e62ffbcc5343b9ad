/*
 * Runs an email password-reset screen that works like the sign-up screen: address, new password
 * and a six-digit code are validated when each field loses focus and all together on submit. The
 * send-code button starts a 60-second countdown kept in the time field and requests a recovery
 * code right away, with no dialog. Network callbacks set time to 0 so the next tick ends the
 * countdown and re-enables the button. Submitting sends all three fields; on status 100 with a
 * non-empty token, the token is stored through LoginUtils and the screen closes with RESULT_OK.
 */
package com.dallelin.flowercare.activitys.login.email;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.ThirdPartyAccount;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 邮箱重置密码
 */
public class EmailResetPwdActivity extends BaseActivity {

    private EditText emailEdit;
    private EditText pwdEdit;
    private CheckBox pwdShowCheck;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button resetButton;

    /**
     * Each flag is overwritten by its validator. The send-code listener reads emailValid right
     * after calling validateEmail.
     */
    private boolean emailValid = false;
    private boolean pwdValid = false;
    private boolean codeValid = false;

    /**
     * Countdown seconds shared by the handler ticks and the network callbacks; a value of 0 makes
     * the next tick reset it to 60 and stop.
     */
    private int time = 60;
    /**
     * Created in initData, and the send-code listener posts to it, so initData must have run
     * before that button is tapped.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eamil_reset_pwd);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.email_reset_pwd_title);
    }

    @Override
    protected void initView() {
        // This layout reuses the email_reg_* view ids; the email_reg_bt_reg button here submits
        // the reset.
        emailEdit = findViewById(R.id.email_reg_et_email);
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();

        pwdEdit = findViewById(R.id.email_reg_et_pwd);
        pwdShowCheck = findViewById(R.id.email_reg_cb_pwd_show);
        codeEdit = findViewById(R.id.email_reg_et_code);
        sendCodeButton = findViewById(R.id.email_reg_bt_send_code);
        resetButton = findViewById(R.id.email_reg_bt_reg);
    }

    @Override
    protected void initAfterView() {
        // Each field is checked only when it loses focus (b is false), not while the user types.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    validateEmail();
                }
            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    validatePassword();
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    validateCode();
                }
            }
        });

        pwdShowCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwdShowCheck.isChecked()) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back after the last character once the masking has been switched.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Run for its side effects: it refreshes emailValid and marks the field when the
                // address is bad.
                validateEmail();
                if (emailValid) {
                    // The immediate first tick takes time to 59, shows "59s" and disables the
                    // button until the countdown ends.
                    time = 60;
                    mHandler.sendEmptyMessage(1);
                    sendEmailCode(emailEdit.getText().toString());
                } else {
                    showLongToast(R.string.email_reg_enter_correct_email);
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResetPassword();
            }
        });
    }

    @Override
    protected void initData() {
        // A tick reposts itself every 1000 ms while time is at least 1. When it drops below 1,
        // time returns to 60 and the button is re-enabled with the resend text. Example: after a
        // callback sets time to 0, the next tick makes it -1, which ends the countdown.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    time--;
                    if (time < 1) {
                        time = 60;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.email_reg_resend);
                    } else {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(time + "s");
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 验证邮箱合法性
     *
     * @return 返回验证结果
     */
    private boolean validateEmail() {
        String oe = emailEdit.getText().toString();
        if (TextUtils.isEmpty(oe)) {
            emailEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_email));
            emailValid = false;
        } else {
            Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            emailValid = emailPattern.matcher(oe).matches();
            if (!emailValid) {
                emailEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_correct_email));
            }
        }
        return emailValid;
    }

    /**
     * 验证密码合法性
     *
     * @return 返回验证结果
     */
    private boolean validatePassword() {
        String op = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(op)) {
            pwdEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_pwd));
            pwdValid = false;
        } else {
            int pwdLen = op.length();
            // Accepts only 6 to 16 characters from digits, ASCII letters and ~!@#$%^&*._. Example:
            // "pass word1" is rejected because of the space, while "pass_word1" passes.
            Pattern pwdPattern = Pattern.compile("^[0-9A-Za-z~!@#$%^&*._]{6,16}$");
            pwdValid = pwdPattern.matcher(op).matches();
            if (pwdLen < 6 || pwdLen > 16 || !pwdValid) {
                pwdEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_correct_pwd));
                pwdValid = false;
            } else {
                pwdValid = true;
            }
        }
        return pwdValid;
    }

    /**
     * 验证验证码合法性
     *
     * @return 返回验证结果
     */
    private boolean validateCode() {
        String od = codeEdit.getText().toString();
        if (TextUtils.isEmpty(od)) {
            codeEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_code));
            codeValid = false;
        } else {
            // Only the length is checked here; the server answers 301 on submit when the code is
            // wrong.
            if (od.length() != 6) {
                codeEdit.setError(EmailResetPwdActivity.this.getString(R.string.email_reg_enter_correct_code));
                codeValid = false;
            } else {
                codeValid = true;
            }
        }
        return codeValid;
    }

    /**
     * 发送邮箱验证码
     *
     * @param email 注册用的邮箱
     */
    private void sendEmailCode(String email) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);

        AppHttp.postDevice("auth", "GET", "code/email/recover", jsonObject, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                // Ends the countdown on its next tick so a new request can be made straight away.
                time = 0;
                showLongToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(okhttp3.Call call, String response) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, response);
                if (entity == null) {
                    time = 0;
                    showShortToast(R.string.email_reg_code_failed_send);
                } else {
                    int status = entity.getStatus();
                    // 100 keeps the countdown running. 302 means no account uses this address, and
                    // every other status counts as a send failure; each failure branch sets time
                    // to 0.
                    if (status == 100) {
                        showLongToast(R.string.email_reg_code_success_send);
                    } else if (status == 302) {
                        showShortToast(R.string.email_reg_user_not_exist);
                        time = 0;
                    } else {
                        time = 0;
                        showShortToast(R.string.email_reg_code_failed_send);
                    }
                }
            }
        });
    }

    /**
     * 提交重置密码表单
     */
    private void submitResetPassword() {
        // non-short-circuit & so that every field shows its error
        if (!(validateEmail() & validatePassword() & validateCode())) {
            // Stops before any request when a check fails; every failing field already shows its
            // error.
            return;
        }

        String email = emailEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String code = codeEdit.getText().toString();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("password", pwd);
        jsonObject.put("code", code);

        // The email, the new password and the code go in the JSON body of this request to the auth
        // service.
        AppHttp.postDevice("auth", "PUT", "token/email", jsonObject, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                hideKeyboard();
                showLongToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(okhttp3.Call call, String response) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, response);
                if (entity == null) {
                    hideKeyboard();
                    showShortToast(R.string.network_get_data_failed);
                } else {
                    hideKeyboard();
                    int status = entity.getStatus();
                    // On 100 the data is read as a ThirdPartyAccount. A non-empty token is passed
                    // to LoginUtils.getInstance().updateToken before the screen closes with
                    // RESULT_OK, and an empty token only shows the failure toast.
                    if (status == 100) {
                        ThirdPartyAccount account = JsonUtils.parseObject(entity.getData(), ThirdPartyAccount.class);
                        String token = account.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            showShortToast(R.string.email_reset_pwd_success);
                            LoginUtils.getInstance().updateToken(token);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showShortToast(R.string.email_reset_pwd_failed);
                        }
                    } else if (status == 301) {
                        // 301 means the code was wrong; zeroing time lets the user request a fresh
                        // code without waiting.
                        time = 0;
                        showShortToast(R.string.email_reg_code_error);
                    }else if (status == 302) {
                        showShortToast(R.string.email_reg_user_not_exist);
                    } else {
                        showShortToast(R.string.email_reset_pwd_failed);
                    }
                }
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The token comes from the currently focused view, so the call is skipped when the
        // service, the activity or a focused view is absent.
        if (imm != null && mActivity != null && mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onDestroy() {
        // Clears queued countdown ticks so no tick updates the button after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
