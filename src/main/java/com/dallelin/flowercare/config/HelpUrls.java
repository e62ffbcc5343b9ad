/*
 * Holds the help, agreement, community and sharing web addresses as string constants. For each
 * community or sharing address there is a private production constant and a private
 * test-environment constant. A public alias exposes one of the two, so the rest of the app names
 * only the alias.
 */
package com.dallelin.flowercare.config;

/**
 * 本类定义了大量的网络地址
 */
public class HelpUrls {

    //app说明网址
    public static final String HELP_URL = "http://app.vendor.example/help";
    //浇水帮助网址
    public static final String HELP_WATERING_URL = "http://app.vendor.example/help?anchor=wateringOne";
    //阳光帮助网址
    public static final String HELP_SUNSHINE_URL = "http://app.vendor.example/help?anchor=sunshineOne";
    //温度帮助网址
    public static final String HELP_TEMP_URL = "http://app.vendor.example/help?anchor=tempOne";
    //施肥帮助网址
    public static final String HELP_FERTILIZER_URL = "http://app.vendor.example/help?anchor=fertilizerOne";
    /**
     * Unlike the help addresses above it, this one has no query anchor.
     */
    public static final String DESCRIPTION_URL = "http://app.vendor.example/description";
    //用户协议网址
    public static final String EULA_URL = "http://www.vendor.example/about/EULA";

    //设备帮助网址
    public static final String DEVICE_HELP_URL = "https://share.vendor-share.example/device_help";

    //正式环境
    private static final String BBS_EXCHANGE_URL = "http://bbs.vendor.example/actvity/exchange";
    //测试环境
    private static final String BBS_DEV_EXCHANGE_URL = "http://bbs-dev.vendor.example/actvity/exchange";
    //兑换地址
    public static final String BBS_EXCHANGE_PUBLIC_URL = BBS_EXCHANGE_URL;

    //正式环境
    private static final String SHARE_BLIST_URL = "http://share.vendor-share.example/blist";
    //测试环境
    private static final String DEV_SHARE_BLIST_URL = "http://dev-share.vendor-share.example/blist";
    /**
     * Bound to the production list address. Pointing this alias at the test constant would move
     * every caller to the test environment without editing any caller.
     */
    public static final String SHARE_BLIST_PUBLIC_URL = SHARE_BLIST_URL;

    //正式环境
    private static final String SHARE_POSTS_URL = "https://share.vendor-share.example/posts/";
    //测试环境
    private static final String DEV_SHARE_POSTS_URL = "https://dev-share.vendor-share.example/posts/";
    /**
     * The bound address ends with a slash, so any text a caller appends becomes a path segment
     * under it.
     */
    public static final String SHARE_POSTS_PUBLIC_URL = SHARE_POSTS_URL;

    //正式环境
    private static final String BBS_ARTICLES_URL = "http://bbs.vendor.example/articles/";
    //测试环境
    private static final String DEV_BBS_ARTICLES_URL = "http://bbs-dev.vendor.example/articles/";
    /**
     * Like the other aliases, this is a compile-time constant. It is copied into callers when they
     * are compiled, so changing the binding means rebuilding those callers too.
     */
    public static final String BBS_ARTICLES_PUBLIC_URL = BBS_ARTICLES_URL;

}
