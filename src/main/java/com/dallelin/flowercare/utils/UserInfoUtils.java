/*
 * Caches the user's uid, nickname and region in static fields, filled by decoding the payload
 * segment of a JWT-style token into a UserAccount. updateUserInfo refreshes all three from a
 * token. getHhccUid falls back to the LoginUtils token when its cache is empty. The
 * get...FromToken methods decode a token without touching the cache.
 */
package com.dallelin.flowercare.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dallelin.flowercare.entity.UserAccount;
import com.dallelin.hhcc_common.base.utils.Logger2;

/**
 * description:用户信息
 */
public class UserInfoUtils {

    private static String region = "";
    private static String hhccUid = "";
    private static String nickName = "";

    public static String getToken() {
        return LoginUtils.getInstance().getToken();
    }

    /**
     * 从token中解析出用户信息uid
     */
    public static void updateUserInfo(String jwt) {
        UserAccount userEntity = parseUserEntity(jwt);
        // A token that fails to parse leaves the cached values unchanged.
        if (userEntity != null) {
            hhccUid = userEntity.getUid();
            nickName = userEntity.getNick();
            region = userEntity.getRegion();
        }
    }

    /**
     * @return 务必期望token先更新好用户信息
     */
    public static String getHhccUid() {
        // While no uid can be decoded the field stays empty, so each call re-reads and re-parses
        // the token.
        if (TextUtils.isEmpty(hhccUid)) {
            hhccUid = getHHCCUidFromToken(LoginUtils.getInstance().getToken());
        }
        return hhccUid;
    }

    public static String getNickName() {
        return nickName;
    }

    public static String getHHCCUidFromToken(String token) {
        UserAccount userEntity = parseUserEntity(token);
        if (userEntity == null) return "";
        return userEntity.getUid();
    }

    public static String getOriginFromToken(String token) {
        UserAccount userEntity = parseUserEntity(token);
        if (userEntity == null) return "";
        return userEntity.getOrigin();
    }

    public static String getRegionFromToken(String token) {
        UserAccount userEntity = parseUserEntity(token);
        if (userEntity == null) return "";
        return userEntity.getRegion();
    }

    public static String getNickFromToken(String token) {
        UserAccount userEntity = parseUserEntity(token);
        if (userEntity == null) return "";
        return userEntity.getNick();
    }

    public static void setNickName(String name) {
        nickName = name;
    }

    private static UserAccount parseUserEntity(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // split takes a regular expression, so the dot is escaped. A token needs at least three
        // parts, and the second one is decoded as URL-safe Base64 JSON.
        String[] split = token.split("\\.");
        UserAccount userEntity = null;
        try {
            if (split.length > 2) {
                byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
                String payLoad = new String(decode);
                Logger2.debug("转码后=" + payLoad);
                userEntity = JSON.parseObject(payLoad, UserAccount.class);
            }
        } catch (Exception e) {
            Logger2.error("parseHHCCUserEntity errorMsg:" + e.getLocalizedMessage());
        }

        return userEntity;
    }

}
