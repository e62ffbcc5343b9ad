package com.dallelin.flowercare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallelin.flowercare.MainActivity;

public class IntentUtils {
    /**
     * 按类路径加载class，找不到时使用备用class
     *
     * @param context   上下文
     * @param className 不含包名的类路径
     * @return 可以startActivity的intent
     */
    public static Intent loadClass(Intent intent, Context context, String className, Class<?> clzz) {
        // className is appended directly to "com.dallelin.flowercare" (the classes' package; the
        // application id com.dallelin.vegtrug names none), so it must start with a dot, e.g.
        // ".MainActivity". If the class isn't found, clzz is used.
        try {
            intent.setClass(context, Class.forName("com.dallelin.flowercare" + className));
        } catch (ClassNotFoundException e) {
            intent.setClass(context, clzz);
        }
        return intent;
    }

    public static Intent loadClass(Context context, String className, Class<?> clzz) {
        // The intent already targets clzz before the lookup, so the fallback is in place even
        // before the lookup runs.
        Intent intent = new Intent(context, clzz);
        return loadClass(intent, context, className, clzz);
    }

    /**
     * 按类路径加载class
     *
     * @param context   上下文
     * @param className 不含包名的类路径
     * @return 可以startActivity的intent
     */
    public static Intent loadClass(Intent intent, Context context, String className) {

        // On lookup failure, the intent keeps whatever component it had before, possibly none.
        try {
            intent.setClass(context, Class.forName("com.dallelin.flowercare" + className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 跳转到主页,需要区分大陆版本
     */
    public static void goMainActivity(Activity context) {
        Intent intent = new Intent();
        if ("mainland".equals("vegtrug")) {
            intent = loadClass(intent, context, ".MainlandMainActivity");
        } else {
            intent.setClass(context, MainActivity.class);
        }
        context.startActivity(intent);
    }



}
