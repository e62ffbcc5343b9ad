/*
 * Holds three app id and key pairs as compile-time string constants in the nested Credentials
 * class, so callers read them as AppConfig.Credentials fields without creating any instance.
 */
package com.dallelin.flowercare.appconfig;

/**
 * 项目基本常量配置类
 */

public class AppConfig {

    public class Credentials {
        public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
        public static final String wechatAppKey = "YOUR_WECHAT_APP_KEY";

        public static final String secondAppId = "YOUR_SECOND_APP_ID";
        public static final String secondAppKey = "YOUR_SECOND_APP_KEY";

        public static final String qqAppId = "YOUR_QQ_APP_ID";
        public static final String qqAppKey = "YOUR_QQ_APP_KEY";

    }

}
