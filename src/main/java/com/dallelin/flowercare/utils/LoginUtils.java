/*
 * Gets and keeps the account token. Every path ends in requestToken, which asks the backend's auth
 * service for a token, stores it through updateToken when the status is 100, and then calls the
 * caller's LoginListener. The third-party flows first get a code from the provider: Xiaomi on a
 * worker thread, WeChat and Google through a one-shot broadcast receiver, Facebook and Twitter
 * through SDK callbacks. They then hand that code to exchangeCode. The static sLoginState flag is
 * shared by all instances: login, bindAccount and each provider method set it true, and the
 * receivers and exchangeCode drop answers once it has been set false.
 */
package com.dallelin.flowercare.utils;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.config.IntentActions;
import com.dallelin.flowercare.entity.ThirdPartyAccount;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.litesuits.common.data.DataKeeper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;

/**
 * 登录工具: the account token (kept in DataKeeper "user"."token", where WelcomeActivity reads it),
 * e-mail login and account creation against the backend, and the third-party sign-ins (Xiaomi,
 * WeChat, Google, Facebook, Twitter) whose code is traded at the backend for a token or bound to
 * the signed-in account.
 */
public class LoginUtils {

    /**
     * Receives the result of one sign-in. loginSuccess gets backend status 100, the stored token
     * and the origin name, such as "email", "xiaomi" or "weixin". loginFaild gets a backend status
     * or -1 for a local error, with a message. loginCancel means the user backed out of the
     * provider's screen.
     */
    public interface LoginListener {
        void loginSuccess(int status, String token, String loginType);

        void loginFaild(int status, String message);

        void loginCancel();
    }

    /**
     * authorize sends XIAOMI to the Xiaomi flow and every other value to WeChat.
     */
    public enum LoginType {
        XIAOMI, WEICHAT
    }

    /**
     * Created by getInstance with no activity, so it suits the calls that never touch mActivity:
     * the token methods, logout, goLoginPage, emailLogin and createAccount.
     */
    private static LoginUtils sInstance;
    /**
     * False once the login screen is gone: sign-in answers that arrive later are dropped.
     */
    private static boolean sLoginState;
    /**
     * The e-mail password of this run, kept in memory only: SelectAreaActivity signs in again with
     * it after a region switch.
     */
    private static String sPassword;

    /**
     * The activity from which the Xiaomi, WeChat, Google, Facebook and Twitter screens are
     * started.
     */
    private final Activity mActivity;
    /**
     * Moves the Xiaomi result from its worker thread onto the main thread before exchangeCode or
     * the listener runs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LoginUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Synchronized so that two first calls made at the same time still create a single shared
     * instance.
     */
    public static synchronized LoginUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LoginUtils(null);
        }
        return sInstance;
    }

    /**
     * All token reads and writes go through this "user" keeper on the application context, so they
     * work even without mActivity.
     */
    private static DataKeeper userKeeper() {
        return PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user");
    }

    /**
     * Gives "" when no one has signed in, and also after logout, which writes "" in place of the
     * token.
     */
    public String getToken() {
        return userKeeper().get("token", "");
    }

    /**
     * Null until an e-mail login succeeds in this process.
     */
    public String getPassword() {
        return sPassword;
    }

    /**
     * Stores the token, refreshes the cached user info, and derives USER_ID from the token.
     * requestToken calls this before loginSuccess, so the listener can already read the new token
     * through getToken.
     */
    public void updateToken(String token) {
        userKeeper().put("token", token);
        UserInfoUtils.updateUserInfo(token);
        AppConfig.USER_ID = UserInfoUtils.getHHCCUidFromToken(token);
    }

    /**
     * Setting this false makes register's receivers and exchangeCode ignore any third-party answer
     * that arrives afterwards.
     */
    public void updateLoginState(boolean state) {
        sLoginState = state;
    }

    /**
     * The token can no longer be renewed: forget it and start over at the login screen.
     */
    public void goLoginPage() {
        // The token is cleared first so that the login screen starts with no account.
        logout();
        Context context = MyApplication.getAppContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when starting from the application context. CLEAR_TASK empties the
        // existing stack, so Back cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Writes "" rather than removing the key, so getToken keeps returning "". sPassword is left as
     * it is.
     */
    public void logout() {
        userKeeper().put("token", "");
        AppConfig.USER_ID = "";
    }

    public void emailLogin(final String email, final String password, final LoginListener listener) {
        JSONObject data = new JSONObject();
        data.put("email", email);
        data.put("password", password);
        // Sends the credentials as a GET to token/email. The wrapping listener records the e-mail
        // on success and passes every result on unchanged.
        requestToken("GET", "token/email", data, "email", new LoginListener() {
            @Override
            public void loginSuccess(int status, String token, String loginType) {
                // SelectAreaActivity signs in again with these after a region switch. The password
                // is not stored: one that an earlier version stored is removed.
                SharedPrefsUtils.put(MyApplication.getAppContext(), "is_email", true);
                SharedPrefsUtils.put(MyApplication.getAppContext(), "email", email);
                SharedPrefsUtils.remove(MyApplication.getAppContext(), "password");
                sPassword = password;
                listener.loginSuccess(status, token, loginType);
            }

            @Override
            public void loginFaild(int status, String message) {
                listener.loginFaild(status, message);
            }

            @Override
            public void loginCancel() {
                listener.loginCancel();
            }
        });
    }

    /**
     * oosperm is the ticket that a completed e-mail registration answers with.
     */
    public void createAccount(String oosperm, LoginListener listener) {
        JSONObject data = new JSONObject();
        data.put("oosperm", oosperm);
        // The result is reported with origin "email", as for a password login. Unlike emailLogin,
        // nothing is written to SharedPrefs and sPassword is not set.
        requestToken("GET", "token/oosperm", data, "email", listener);
    }

    public void login(LoginType type, LoginListener listener) {
        // Opens the gate before authorizing, so the provider's answer is not dropped. GET asks for
        // a new token.
        sLoginState = true;
        authorize(type, "GET", listener);
    }

    /**
     * Adds a Xiaomi or WeChat account to the signed-in one; the answer carries the renewed token.
     */
    public void bindAccount(LoginType type, LoginListener listener) {
        sLoginState = true;
        // POST is the only difference from login.
        authorize(type, "POST", listener);
    }

    private void authorize(LoginType type, String method, LoginListener listener) {
        if (type == LoginType.XIAOMI) {
            xiaomiAuthorize(method, listener);
        } else {
            wechatAuthorize(method, listener);
        }
    }

    private void xiaomiAuthorize(final String method, final LoginListener listener) {
        final XiaomiOAuthorize authorize = new XiaomiOAuthorize().setAppId(AppConfig.XIAOMI_APP_ID_LONG);
        // getResult blocks until the user has answered, so it waits off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = null;
                String error = null;
                try {
                    // startGetOAuthCode opens Xiaomi's screen from mActivity.
                    XiaomiOAuthResults results = authorize.startGetOAuthCode(mActivity).getResult();
                    if (results.hasError()) {
                        error = results.getErrorMessage();
                    } else {
                        code = results.getCode();
                    }
                } catch (OperationCanceledException e) {
                    Logger2.d("xiaomi authorize canceled");
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so any other exception
                    // still counts as a failure and not as a cancel.
                    error = String.valueOf(e.getMessage());
                }
                final String authCode = code;
                final String authError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty code wins, then an error, and otherwise the result is a
                        // cancel. exchangeCode checks sLoginState again, so a late code is dropped
                        // there.
                        if (!TextUtils.isEmpty(authCode)) {
                            exchangeCode(method, "xiaomi", authCode, listener);
                        } else if (authError != null) {
                            listener.loginFaild(-1, authError);
                        } else {
                            listener.loginCancel();
                        }
                    }
                });
            }
        }).start();
    }

    private void wechatAuthorize(final String method, final LoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, AppConfig.WECHAT_APP_ID, false);
        // Fails at once, before any receiver is registered.
        if (!api.isWXAppInstalled()) {
            listener.loginFaild(-1, "WeChat is not installed");
            return;
        }
        // WXEntryActivity rebroadcasts WeChat's answer.
        register(IntentActions.ACTION_LOGIN_WECHAT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without errCode defaults to ERR_COMM and is reported as a failure
                // with that code.
                int errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    // The "weixin" origin becomes the backend path token/weixin.
                    exchangeCode(method, "weixin", intent.getStringExtra("code"), listener);
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.loginCancel();
                } else {
                    listener.loginFaild(errCode, "WeChat authorization failed");
                }
            }
        });
        // The receiver is already in place before WeChat is opened, so the answer cannot arrive
        // before anyone listens for it.
        api.registerApp(AppConfig.WECHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for the user's profile. WeChat echoes state back in its
        // answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // sendReq returns false when WeChat could not be launched.
        if (!api.sendReq(req)) {
            listener.loginFaild(-1, "WeChat could not be opened");
        }
    }

    /**
     * LoginActivity passes the sign-in screen's answer on as a LOGIN_GOOGLE broadcast.
     */
    public void googleLogin(GoogleApiClient client, int requestCode, final LoginListener listener) {
        sLoginState = true;
        // Registered before the sign-in screen starts, so the forwarded answer always finds a
        // receiver.
        register(IntentActions.ACTION_LOGIN_GOOGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result != null && result.isSuccess()) {
                    // The server auth code of the signed-in Google account is what the backend
                    // exchanges.
                    exchangeCode("GET", "google", result.getSignInAccount().getServerAuthCode(), listener);
                } else if (result != null && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    listener.loginCancel();
                } else {
                    // Status -1 stands for an intent that carried no sign-in result.
                    listener.loginFaild(result == null ? -1 : result.getStatus().getStatusCode(), "Google sign-in failed");
                }
            }
        });
        mActivity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), requestCode);
    }

    /**
     * The callback manager gets LoginActivity's activity results.
     */
    public void facebookLogin(CallbackManager callbackManager, final LoginListener listener) {
        sLoginState = true;
        try {
            // Registering again on the same LoginManager replaces the previous callback for that
            // manager.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Facebook's access token itself is sent as the code.
                    exchangeCode("GET", "facebook", loginResult.getAccessToken().getToken(), listener);
                }

                @Override
                public void onCancel() {
                    listener.loginCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.loginFaild(-1, error.getMessage());
                }
            });
            // Asks for the public_profile and email read permissions.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        } catch (FacebookException e) {
            // The Facebook SDK has no app set up here (no app id), so it cannot sign in.
            Logger2.w("facebook login: " + e.getMessage());
            listener.loginFaild(-1, e.getMessage());
        }
    }

    public void twitterLogin(TwitterAuthClient client, final LoginListener listener) {
        sLoginState = true;
        client.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Token and secret are joined with a colon into one code. For example, token "abc"
                // and secret "xyz" give "abc:xyz".
                exchangeCode("GET", "twitter", result.data.getAuthToken().token + ":" + result.data.getAuthToken().secret, listener);
            }

            @Override
            public void failure(TwitterException exception) {
                listener.loginFaild(-1, exception.getMessage());
            }
        });
    }

    /**
     * One-shot receiver: on the first broadcast of the action it unregisters itself, then forwards
     * the broadcast only while sLoginState is true. It is registered on the application context,
     * so it does not depend on the activity's lifetime.
     */
    private void register(String action, final BroadcastReceiver receiver) {
        final Context context = MyApplication.getAppContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregisters before checking the gate, so a dropped answer also ends the
                // registration.
                context.unregisterReceiver(this);
                if (sLoginState) {
                    receiver.onReceive(c, intent);
                }
            }
        }, new IntentFilter(action));
    }

    private void exchangeCode(String method, String origin, String code, LoginListener listener) {
        // With the gate closed, no listener method is called at all.
        if (!sLoginState) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("code", code);
        // origin names both the path and the loginType. For example, "google" posts to
        // token/google and reports "google".
        requestToken(method, "token/" + origin, data, origin, listener);
    }

    /**
     * Asks the backend for a token; status 100 stores it, any other status is the listener's
     * failure code (301: wrong e-mail or password, 305: account already bound).
     */
    private void requestToken(String method, String path, JSONObject data, final String origin, final LoginListener listener) {
        // The method (GET for sign-in, POST for binding) and the path go to the "auth" service.
        AppHttp.postDevice("auth", method, path, data, new StringCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                BaseDataEntity entity = JsonUtils.parseObject(body, BaseDataEntity.class);
                // A body that cannot be parsed is reported as -1 with "no answer".
                if (entity == null) {
                    listener.loginFaild(-1, "no answer");
                    return;
                }
                // The account is parsed only for status 100. Any other status leaves it null, so a
                // status of 301 ends as loginFaild(301, data), with the raw data string as the
                // message.
                ThirdPartyAccount account = entity.getStatus() == 100 ? JsonUtils.parseObject(entity.getData(), ThirdPartyAccount.class) : null;
                if (account == null || TextUtils.isEmpty(account.getToken())) {
                    listener.loginFaild(entity.getStatus(), entity.getData());
                    return;
                }
                // The token is stored before the listener hears of the success.
                updateToken(account.getToken());
                listener.loginSuccess(entity.getStatus(), account.getToken(), origin);
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Network failures report -1 with the exception's message.
                listener.loginFaild(-1, e.getMessage());
            }
        });
    }
}
