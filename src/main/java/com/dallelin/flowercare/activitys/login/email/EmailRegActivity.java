/*
 * Runs an email sign-up screen: the user enters an address, a password and a six-digit emailed
 * code. Each field is checked locally when it loses focus and again on submit. The send-code
 * button validates the address and shows a consent dialog; agreeing starts a 60-second countdown
 * on the button and asks the auth service for a code. The countdown is a chain of self-reposting
 * Handler messages that share the time field with the network callbacks, which set it to 0 to end
 * it early. A successful submit passes the returned value to LoginUtils.createAccount, and only
 * that flow's success closes the screen with RESULT_OK.
 */
package com.dallelin.flowercare.activitys.login.email;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 邮箱注册
 */
public class EmailRegActivity extends BaseActivity {

    private EditText emailEdit;
    private EditText pwdEdit;
    private CheckBox pwdShowCheck;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button regButton;

    /**
     * Result of the latest run of the matching validator. Each validator overwrites its own flag,
     * and the send-code listener reads emailValid right after calling validateEmail.
     */
    private boolean emailValid = false;
    private boolean pwdValid = false;
    private boolean codeValid = false;

    /**
     * Seconds left on the send-code countdown. If a callback sets it to 0, the next tick takes it
     * to -1, resets it to 60 and re-enables the button.
     */
    private int time = 60;
    /**
     * Assigned only in initData, but the click listeners use it, so initData must have run before
     * the send-code button is tapped.
     */
    private Handler mHandler;

    private LoginUtils loginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eamil_reg);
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
        // Both operands are the same literal, so this condition holds and the title text is set to
        // empty.
        if ("greenbox".equalsIgnoreCase("greenbox")) {
            ((TextView) findViewById(R.id.title_bar_title)).setText("");
        } else {
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.email_reg_email_title);
        }

    }

    @Override
    protected void initView() {
        emailEdit = findViewById(R.id.email_reg_et_email);
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();

        pwdEdit = findViewById(R.id.email_reg_et_pwd);
        pwdShowCheck = findViewById(R.id.email_reg_cb_pwd_show);
        codeEdit = findViewById(R.id.email_reg_et_code);
        sendCodeButton = findViewById(R.id.email_reg_bt_send_code);
        regButton = findViewById(R.id.email_reg_bt_reg);
    }

    @Override
    protected void initAfterView() {

        // Validation runs only when focus leaves the field (b is false), so errors appear as the
        // user moves on, not on each keystroke.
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
                // Moves the caret back after the last character once the display mode has changed.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Called for its side effects: it refreshes emailValid and puts an error on the
                // field when the address is bad.
                validateEmail();
                if (emailValid) {
                    // Because this condition holds, a code is requested only through the consent
                    // dialog in showRegistAlert.
                    if ("greenbox".equalsIgnoreCase("greenbox")) {
                        showRegistAlert();
                    } else {
                        // Starts at 60 so the immediate first tick shows "59s", disables the
                        // button and schedules the next tick one second later.
                        time = 60;
                        mHandler.sendEmptyMessage(1);
                        sendEmailCode(emailEdit.getText().toString());
                    }
                } else {
                    showLongToast(R.string.email_reg_enter_correct_email);
                }
            }
        });

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });
    }
    /**
     * The dialog cannot be cancelled. Only the positive button starts the countdown and sends the
     * code request, and the negative button has no callback here.
     */
    private void showRegistAlert() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
        builder.cancelable(false)
                .title(R.string.regist_alert_title)
                .content(R.string.regist_alert_content)
                .negativeText(R.string.cancel)
                .positiveText(R.string.gdpr_agree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        time = 60;
                        mHandler.sendEmptyMessage(1);
                        sendEmailCode(emailEdit.getText().toString());
                    }
                })
                .build();
        builder.show();
    }

    @Override
    protected void initData() {
        // Each message with what == 1 is one countdown tick. While time stays at 1 or more, the
        // button is disabled, shows the seconds left and reposts the tick after 1000 ms. Once time
        // falls below 1, it is reset to 60, the button is re-enabled with the resend text, and no
        // further tick is posted. Example: time 2 becomes 1 and shows "1s"; the next tick makes it
        // 0 and re-enables the button.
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
        loginUtils = new LoginUtils(mActivity);
    }

    /**
     * 验证邮箱合法性
     *
     * @return 返回验证结果
     */
    private boolean validateEmail() {
        String oe = emailEdit.getText().toString();
        if (TextUtils.isEmpty(oe)) {
            emailEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_email));
            emailValid = false;
        } else {
            Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            emailValid = emailPattern.matcher(oe).matches();
            if (!emailValid) {
                emailEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_correct_email));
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
            pwdEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_pwd));
            pwdValid = false;
        } else {
            int pwdLen = op.length();
            // Accepts 6 to 16 characters drawn from digits, ASCII letters and ~!@#$%^&*._ only.
            // Example: "abc12" (5 characters) and "abc 123" (contains a space) are rejected, while
            // "abc123" passes.
            Pattern pwdPattern = Pattern.compile("^[0-9A-Za-z~!@#$%^&*._]{6,16}$");
            pwdValid = pwdPattern.matcher(op).matches();
            if (pwdLen < 6 || pwdLen > 16 || !pwdValid) {
                pwdEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_correct_pwd));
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
            codeEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_code));
            codeValid = false;
        } else {
            // Only the length is checked locally, so any six characters pass; the server rejects a
            // wrong code with status 301 on submit.
            if (od.length() != 6) {
                codeEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_enter_correct_code));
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

        AppHttp.postDevice("auth", "GET", "code/email/register", jsonObject, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                // Setting time to 0 ends the countdown on its next tick, so the user can ask for a
                // new code at once.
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
                    // 100 means the code was sent and the countdown keeps running. 305 means the
                    // address is already registered, and any other status is treated as a send
                    // failure. Every failure branch cuts the countdown short.
                    if (status == 100) {
                        showLongToast(R.string.email_reg_code_success_send);
                    } else if (status == 305) {
                        showShortToast(R.string.email_reg_user_already_exists);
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
     * 提交注册表单
     */
    private void submitRegistration() {
        // non-short-circuit & so that every field shows its error
        if (!(validateEmail() & validatePassword() & validateCode())) {
            // No request is sent when any check fails; each failing field already shows its own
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

        AppHttp.postDevice("auth", "PUT", "email/info", jsonObject, new StringCallback() {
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
                    int status = entity.getStatus();
                    hideKeyboard();
                    // 101 is this call's success status. The data must parse to a JSON object, and
                    // its "oosperm" string is handed to createAccount.
                    if (status == 101) {
                        JSONObject jsonObject = JsonUtils.parseObject(entity.getData());
                        if (jsonObject != null) {
                            createAccount(jsonObject.getString("oosperm"));
                        } else {
                            showShortToast(R.string.email_reg_failed);
                        }
                    } else if (status == 301) {
                        // 301 marks a wrong code. The countdown is cut short so a new code can be
                        // requested, and the error appears both as a toast and on the code field.
                        time = 0;
                        showShortToast(R.string.email_reg_code_error);
                        codeEdit.setError(EmailRegActivity.this.getString(R.string.email_reg_code_error));
                    } else {
                        showShortToast(R.string.email_reg_failed);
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
        // The window token comes from the focused view, so nothing is hidden when the service, the
        // activity or a focused view is missing.
        if (imm != null && mActivity != null && mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Closes the screen with RESULT_OK only when LoginUtils reports success. On failure or cancel
     * the screen stays open and shows a failure toast.
     */
    private void createAccount(String accountToken) {
        loginUtils.createAccount(accountToken, new LoginUtils.LoginListener() {
            @Override
            public void loginSuccess(int status, String token, String loginType) {
                showShortToast(R.string.email_reg_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void loginFaild(int errorCode, String errorMsg) {
                hideKeyboard();
                showShortToast(R.string.email_reg_failed);
            }

            @Override
            public void loginCancel() {
                hideKeyboard();
                showShortToast(R.string.email_reg_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removes pending countdown ticks so the handler stops touching the button once the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
