/*
 * Sends JSON POST requests and file downloads through one shared OkHttpClient. post wraps the
 * caller's service, method, versioned path and data in an envelope carrying SDK and device
 * metadata. It then enqueues the envelope with the auth token header to the server named by the
 * system property or the default, and the StringCallBack receives the result. The token is
 * process-wide static state: addToken sets it and removeToken clears it, and it applies to every
 * later post. download fetches a URL without the token into a FileCallBack.
 */
package com.dallelin.blesdk.http;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class SdkHttp {
    /**
     * System property naming the server the posts go to (e.g. http://127.0.0.1:PORT/api); without
     * it, SERVER_API.
     */
    public static final String SERVER_PROPERTY = "blesdk.server";
    private static final String TOKEN_HEADER_KEY = "x-auth-token";
    private static final String SERVER_API = "https://open.service.example/api";
    private static final String sVersion = "/v2/";
    /**
     * Starts empty, so posts made before addToken carry an empty x-auth-token header.
     */
    private static String TOKEN_HEADER_VALUE = "";
    /**
     * One client for every request, so OkHttp pools connections and threads across calls.
     */
    private static OkHttpClient okClient = new OkHttpClient();

    public static void addToken(String token){
        TOKEN_HEADER_VALUE = token;
    }

    public static void removeToken(){
        TOKEN_HEADER_VALUE = "";
    }

    /**
     * Only delegates to post, with identical behaviour.
     */
    public static void postSDK(String service, String method, String path, JSONObject paramsData, StringCallBack stringCallBack){
        post(service, method, path, paramsData, stringCallBack);
    }

    public static void post(String service, String method, String path, JSONObject paramsData, StringCallBack stringCallBack){
        // The property is read on every call, so changing it affects the next post.
        String url = System.getProperty(SERVER_PROPERTY, SERVER_API);
        // The path gains the version prefix: path "device/info" is sent as "/v2/device/info".
        paramsData = getAbsParams(service, method, sVersion + path, paramsData);
        if (paramsData == null){
            return;
        }
        String paramsDataString = paramsData.toJSONString();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, paramsDataString);
        Request request = new Request.Builder()
                .url(url)
                .header(TOKEN_HEADER_KEY, TOKEN_HEADER_VALUE)
                .post(body)
                .build();
        Call call = okClient.newCall(request);
        call.enqueue(stringCallBack);
        // Logs the full JSON body after enqueueing; nothing is printed unless AppLog.setOpen(true)
        // was called.
        AppLog.d("SdkHttp===>post url:" + url + " paramsData:" + paramsDataString);
    }

    public static void download(String url, FileCallBack fileCallBack){
        // The builder defaults to GET, and no token header is added.
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okClient.newCall(request);
        call.enqueue(fileCallBack);
        AppLog.d("SdkHttp===>download url:" + url);
    }

    /**
     * Builds {service, method, path, data}, where data is the caller's object or a new one for
     * null. An extra object is stored under the key extra, replacing any extra the caller
     * supplied, so the caller's JSONObject is changed in place.
     */
    private static JSONObject getAbsParams(String service, String method, String path, JSONObject data){
        JSONObject params = new JSONObject();
        params.put("service", service);
        params.put("method", method);
        params.put("path", path);
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject extra = new JSONObject();
        extra.put("version", "SDK_5_1.0.5");
        extra.put("app_channel", "sdk");
        extra.put("country", "US");
        extra.put("lang", "en");
        // Manufacturer, model and API level are joined by underscores, so maker M, model X on API
        // 33 gives "M_X_33".
        extra.put("phone", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);
        data.put("extra", extra);
        params.put("data", data);
        return params;
    }

    /**
     * Applies form-style UTF-8 URL encoding, so spaces become '+'; if the charset is unavailable
     * it returns the empty string.
     */
    public static String encode(String str){
        String newStr = "";
        try {
            newStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newStr;
    }
}
