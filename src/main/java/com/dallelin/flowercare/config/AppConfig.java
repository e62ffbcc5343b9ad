package com.dallelin.flowercare.config;

/**
 * 本类定义了系统公共的常量
 */
public class AppConfig {
    public static final String FLAVOR = "google";

    // log的tag
    public static final String LOG_TAG = "flowercare";

    /**
     * MODE_NORMAL is MODE_BASE + 1, so 90000 and 90001.
     */
    public static final int MODE_BASE = 90000;
    public static final int MODE_NORMAL = 90001;

    /**
     * These are boxed Doubles, so null means no location has been set yet; check before unboxing.
     */
    public static Double LATITUDE;
    public static Double LONGITUDE;

    public static final String TEMPERATURE_UNIT_CELSIUS = "℃";
    public static final String TEMPERATURE_UNIT_FAHRENHEIT = "℉";
    public static final int[] SYNC_INTERVALS = {1, 3, 100 * 60};

    public static final String WEBSITE_URL =
            "http://www.vendor.example";

    //默认图标地址
    public static final String APP_ICON_URL = "http://cdn.vendor.example/app_icon.png";
    //应用的口号
    public static final String APP_SLOGAN =
            "花草社区，让你遇见更多花友。";

    public static final String PREF_NAME_USER = "vegtrug";
    // 用户 密码
    public static final String PREF_KEY_PASSWORD = "password";
    // 用户 Email
    public static final String PREF_KEY_EMAIL = "email";
    public static final String PREF_KEY_IS_EMAIL = "is_email";
    // 存储 记录用户 App 当前版本
    public static final String PREF_KEY_APP_VERSION = "app_version";
    /**
     * These are mutable globals filled at runtime, and an empty string means unset.
     */
    public static String DEVICE_MAC = "";
    public static String DEVICE_TOKEN = "";
    public static String PLANT_TID = "";
    public static String MODEL = "";
    public static String USER_ID = "";
    public static String nickName = "";
    public static String firmwareVersionName = "";
    /**
     * This is not final and starts equal to TEMPERATURE_UNIT_CELSIUS.
     */
    public static String TEMPERATURE_UNIT_SYMBOL = "℃";

    public static final Long XIAOMI_APP_ID_LONG = 2882303761517449758L;
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static int firmwareVersion = 0;

    public static String country;

    public static int batteryLevel;

    /**
     * The bound plant's growth days: days since its ctime, the first day counting as 1.
     */
    public static int growthDays;

    public static int RETRY_COUNT = 20;

    public static int PAGE_SIZE = 5;

    /**
     * Quiet-hours start in seconds of the day (72000 is 20:00); DISTURB_END_SECONDS holds
     * the end (18000 is 05:00).
     */
    public static int DISTURB_START_SECONDS = 72000;

    public static int DISTURB_END_SECONDS = 18000;

    // Daytime hours, read by HomeAnimBackground: DAY_START_HOUR inclusive to DAY_END_HOUR exclusive.
    public static final int DAY_START_HOUR = 6;
    public static final int DAY_END_HOUR = 18;
}
