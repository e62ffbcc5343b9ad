/*
 * Requests banner data for a module, turns the returned JSON into BannerEntity objects or their
 * image URLs, and opens the page a tapped banner points to. parseBannerUrl(String) chains
 * parseBannerData into the list overload, so a null from either step comes out as null.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.entity.community.BannerEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerUtils {


    /**
     * The module is sent as the single "module" field, and the callback gets the raw reply, which
     * parseBannerData can read.
     */
    public static void getBanner(String module, StringCallback callback) {
        JSONObject params = new JSONObject();
        params.put("module", module);
        AppHttp.postDevice("banner", "GET", "banner", params, callback);
    }

    /**
     * Gives null when data is not a JSON object or when its "banner" field is absent or empty.
     */
    public static List<BannerEntity> parseBannerData(String data) {

        JSONObject jsonObject = JsonUtils.parseObject(data);
        if (jsonObject != null) {
            String banners = jsonObject.getString("banner");
            if (!TextUtils.isEmpty(banners)) {
                return JsonUtils.parseArray(banners, BannerEntity.class);
            }
        }
        return null;
    }


    public static ArrayList<String> parseBannerUrl(String data) {

        return parseBannerUrl(parseBannerData(data));
    }

    /**
     * Null or empty input gives null rather than an empty list. Banners without an image are
     * skipped, so three banners with one missing image give two URLs.
     */
    public static ArrayList<String> parseBannerUrl(List<BannerEntity> banners) {
        if (banners != null && banners.size() > 0) {

            ArrayList<String> urlList = new ArrayList<>();

            for (BannerEntity entity : banners) {
                String url = entity.getImage();
                if (!TextUtils.isEmpty(url)) {
                    urlList.add(url);
                }
            }
            return urlList;

        }

        return null;
    }

    public static void parseJumpPage(Context context, BannerEntity entity) {
        if (entity == null) {
            return;
        }
        BannerEntity.OnClickEntity onClick = entity.getOn_click();
        if (onClick == null) {
            return;
        }
        // A null entity, a null click, or any action other than 200 and 201 opens nothing.
        int action = onClick.getAction();
        if (200 == action) {
            //"跳帖子详情"
            Intent intent = new Intent();
            IntentUtils.loadClass(intent, context, ".activitys.community.PostDetailActivity");
            intent.putExtra("postId", onClick.getTarget());
            context.startActivity(intent);

        } else if (201 == action) {
            //"进app内html的webview进行加载"
            Intent intent = new Intent(context, WebActivity.class);
            intent.setData(Uri.parse(onClick.getTarget()));
            context.startActivity(intent);
        }
    }
}
