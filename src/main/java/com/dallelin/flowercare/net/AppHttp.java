package com.dallelin.flowercare.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.callback.FileCallback;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.litesuits.common.data.DataKeeper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's backend client, in the manner of blesdk's SdkHttp: every call is one JSON POST of
 * {service, method, path, data} to DOMAIN + "/api" (community calls to DOMAIN + "/bbs") with the
 * signed-in account's token in a header; the answer {status, data} is read with parseData.
 * The client is static, so every caller shares it.
 *
 * DOMAIN is the chosen region's domain (setDomain), kept across restarts in DataKeeper("user")
 * under "domain", as the region flag is under "region". Until a region is chosen it is the default
 * domain, read at start from the system property "flowercare.domain" (the address of the backend
 * this run talks to); without that setting no request can reach a server and each one fails.
 */
public class AppHttp {
    public static final String DOMAIN_PROPERTY = "flowercare.domain";
    private static final String TOKEN_HEADER_KEY = "x-auth-token";
    private static final String API = "/api";
    private static final String BBS = "/bbs";
    private static final String sVersion = "/v1/";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient okClient = new OkHttpClient();
    /**
     * Read from DataKeeper on first use, so a restarted app talks to the region chosen before.
     */
    private static String DOMAIN;
    private static String REGION;
    private static ProgressDialog dialog;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable pendingShow;

    public static void postDevice(String service, String method, String path, JSONObject data, StringCallback callback) {
        postDevice(service, method, path, data, null, callback);
    }

    /**
     * The tag (usually the calling Activity) lets cancelByTag and cancelOneByTag find the call.
     */
    public static void postDevice(String service, String method, String path, JSONObject data, Object tag, StringCallback callback) {
        post(getDOMAIN() + API, service, method, path, data, tag, callback);
    }

    /**
     * Community requests (check-in) go to the community host of the same domain.
     */
    public static void postBBS(String service, String method, String path, JSONObject data, StringCallback callback) {
        post(getDOMAIN() + BBS, service, method, path, data, null, callback);
    }

    private static void post(String url, String service, String method, String path, JSONObject data, Object tag, StringCallback callback) {
        JSONObject params = getAbsParams(service, method, sVersion + path, data);
        RequestBody body = RequestBody.create(JSON_TYPE, params.toJSONString());
        Request.Builder builder = new Request.Builder().post(body).header(TOKEN_HEADER_KEY, getToken()).tag(tag);
        enqueue(builder, url, callback);
    }

    /**
     * A URL the client cannot parse (no domain set) fails through the callback like a network error.
     */
    private static void enqueue(Request.Builder builder, String url, okhttp3.Callback callback) {
        Call call;
        try {
            call = okClient.newCall(builder.url(url).build());
        } catch (IllegalArgumentException | NullPointerException e) {
            callback.onFailure(null, new IOException("no server at \"" + url + "\"", e));
            return;
        }
        call.enqueue(callback);
    }

    /**
     * Builds {service, method, path, data}. The caller's data object gets an "extra" key with the
     * app version, language, region and phone.
     */
    private static JSONObject getAbsParams(String service, String method, String path, JSONObject data) {
        JSONObject params = new JSONObject();
        params.put("service", service);
        params.put("method", method);
        params.put("path", path);
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject extra = new JSONObject();
        extra.put("version", "5.5.4");
        extra.put("app_channel", "vegtrug");
        extra.put("region", getRegion());
        extra.put("lang", LanguageUtils.getLanguage());
        extra.put("phone", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);
        data.put("extra", extra);
        params.put("data", data);
        return params;
    }

    /**
     * The body as {status, data}; null when it is not such an object.
     */
    public static BaseDataEntity parseData(Context context, String body) {
        try {
            BaseDataEntity entity = JSON.parseObject(body, BaseDataEntity.class);
            if (entity != null && JSON.parseObject(body).containsKey("status")) {
                return entity;
            }
        } catch (Exception e) {
            // not an answer of the backend
        }
        return null;
    }

    /**
     * Downloads send no token header.
     */
    public static void download(String url, FileCallback callback) {
        enqueue(new Request.Builder(), url, callback);
    }

    /**
     * PUTs the file's bytes to a pre-signed upload URL (as the diary upload tokens give them).
     *
     * @param contentType the file's MIME type; empty for application/octet-stream
     */
    public static void uploadFile(String url, File file, String contentType, StringCallback callback) {
        MediaType type = MediaType.parse(TextUtils.isEmpty(contentType) ? "application/octet-stream" : contentType);
        enqueue(new Request.Builder().put(RequestBody.create(type, file)), url, callback);
    }

    /**
     * Cancels every queued or running call posted with this tag.
     */
    public static void cancelByTag(Object tag) {
        for (Call call : okClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Cancels the oldest call still in flight with this tag (a search superseded by a new one).
     */
    public static void cancelOneByTag(Object tag) {
        for (Call call : okClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
                return;
            }
        }
        for (Call call : okClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
                return;
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ region and domain

    private static DataKeeper keeper() {
        return PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user");
    }

    public static String getRegion() {
        if (REGION == null) {
            REGION = keeper().get("region", "");
        }
        return REGION;
    }

    /**
     * "" forgets the region, so the next start asks for one again.
     */
    public static void addRegion(String flag) {
        REGION = flag == null ? "" : flag;
        keeper().put("region", REGION);
    }

    public static String getDOMAIN() {
        if (DOMAIN == null) {
            DOMAIN = keeper().get("domain", "");
            if (TextUtils.isEmpty(DOMAIN)) {
                DOMAIN = getDefaultDomain();
            }
        }
        return DOMAIN;
    }

    public static void setDomain(String domain) {
        DOMAIN = TextUtils.isEmpty(domain) ? getDefaultDomain() : domain;
        keeper().put("domain", DOMAIN);
    }

    /**
     * Back to the default domain (the region choice was abandoned).
     */
    public static void resetDomain() {
        DOMAIN = getDefaultDomain();
        keeper().put("domain", "");
    }

    private static String getDefaultDomain() {
        return System.getProperty(DOMAIN_PROPERTY, "");
    }

    private static String getToken() {
        return LoginUtils.getInstance().getToken();
    }

    // ------------------------------------------------------------------ progress dialog

    public static void showDialog(Context context) {
        showDialog(context, null, true, 0);
    }

    public static void showDialog(Context context, boolean cancelable) {
        showDialog(context, null, cancelable, 0);
    }

    public static void showDialog(Context context, String message) {
        showDialog(context, message, true, 0);
    }

    public static void showDialog(Context context, String message, boolean cancelable) {
        showDialog(context, message, cancelable, 0);
    }

    /**
     * One progress dialog for the whole app; a new one replaces the one showing.
     *
     * @param delay milliseconds to wait before showing, so quick requests don't flash it
     */
    public static void showDialog(final Context context, final String message, final boolean cancelable, long delay) {
        cancelDialog();
        pendingShow = new Runnable() {
            @Override
            public void run() {
                pendingShow = null;
                try {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage(TextUtils.isEmpty(message) ? "..." : message);
                    dialog.setCancelable(cancelable);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    // the screen went away before the dialog could show
                    dialog = null;
                }
            }
        };
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            pendingShow.run();
        } else {
            mainHandler.postDelayed(pendingShow, Math.max(0, delay));
        }
    }

    public static void cancelDialog() {
        if (pendingShow != null) {
            mainHandler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // its window is already gone
            }
            dialog = null;
        }
    }
}
