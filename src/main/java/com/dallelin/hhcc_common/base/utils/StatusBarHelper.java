package com.dallelin.hhcc_common.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar looks for one activity's window.
 */
public class StatusBarHelper {

    private final Activity activity;
    private float navigationBarAlpha = 1f;
    private int navigationBarTintColor = Color.BLACK;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the window draws behind a transparent status bar (as TitleBarUtils.setTranslucentStatus
     * sets it up).
     */
    public boolean isSystemBarTint() {
        Window window = activity.getWindow();
        int ui = window.getDecorView().getSystemUiVisibility();
        return (ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * Whether the system lets an app draw under the status bar (Android 4.4 and later).
     */
    public boolean ismStatusBarAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * dark true gives dark status bar icons (for light title bars), false light ones; needs Android 6.
     */
    public void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (dark) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

    public void setNavigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        applyNavigationBarColor();
    }

    public void setNavigationBarTintColor(int color) {
        navigationBarTintColor = color;
        applyNavigationBarColor();
    }

    private void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int alpha = Math.round(Math.max(0f, Math.min(1f, navigationBarAlpha)) * 255);
        activity.getWindow().setNavigationBarColor((alpha << 24) | (navigationBarTintColor & 0xFFFFFF));
    }
}
