/*
 * Detects EMUI 5 in two steps. First, BuildPropReader checks whether any of three Huawei build
 * properties is present. Then the EMUI version string is read through the non-SDK
 * SystemProperties.get method by reflection, and its prefix is tested. An IOException from the
 * property reader yields false.
 */
package com.dallelin.flowercare.utils;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Emui相关工具类。
 */
public class HuaweiEmuiUtils {

    private static final String EMUI_VERSION_KEY = "ro.build.version.emui";
    private static final String EMUI_API_LEVEL_KEY = "ro.build.hw_emui_api_level";
    private static final String HW_SYSTEM_VERSION_KEY = "ro.confg.hw_systemversion";


    /**
     * 通过读取系统属性判断是不是华为emui5.0
     */
    public static boolean isHuaweiEMUI5(){
        try {
            BuildPropReader buildPropReader = BuildPropReader.newInstance();
            // Finding any one of the three keys is enough to go on to the version check; if none
            // is present the method falls through to false.
            if (buildPropReader.containsKey(EMUI_VERSION_KEY) || buildPropReader.containsKey(EMUI_API_LEVEL_KEY)
                    || buildPropReader.containsKey(HW_SYSTEM_VERSION_KEY)) {
                String buildVersion = getEmuiVersion();
                System.out.println("--buildVersion---=" + buildVersion);
                // Only strings beginning with EmotionUI_5 count, so EmotionUI_5.0 matches and
                // EmotionUI_4.1 does not.
                if (buildVersion.startsWith("EmotionUI_5")){
                    return true;
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 通过反射读取系统属性中的emui版本
     */
    private static String getEmuiVersion(){
        String emuiVersion = null;
        try {
            // SystemProperties is not public SDK, so it is reached by name; any failure is printed
            // and leaves the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            emuiVersion = (String) get.invoke(c, EMUI_VERSION_KEY);
        } catch (Exception e){
            e.printStackTrace();
        }
        return emuiVersion;
    }


}
