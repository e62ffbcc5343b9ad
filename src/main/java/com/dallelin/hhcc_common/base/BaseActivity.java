/*
 * Base for the app's activities. It wraps the base context through LocaleUtils, sets up a
 * translucent status bar and a StatusBarHelper in onCreate, and stays registered with the default
 * EventBus until onDestroy. setContentView(int) drives the four abstract init hooks. It also
 * offers toast and launch helpers, plus a 500 ms debounce on repeated launches of the same target.
 * Subclasses must call super.onCreate before setContentView so that mActivity and the helper exist
 * when the hooks run.
 */
package com.dallelin.hhcc_common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dallelin.hhcc_common.base.utils.GlobalEvent;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.hhcc_common.base.utils.StatusBarHelper;
import com.dallelin.hhcc_common.base.utils.TitleBarUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected StatusBarHelper systemBarHelper;
    // 布局文件是否使用了沉浸式
    protected boolean systemBarTint = false;
    // 设备是否支持沉浸式
    protected boolean statusBarAvailable = false;

    // 上下文
    protected Context appContext;

    //上一个打开的activity名字
    private String lastClassName;
    // 上次打开activity 的时间
    private long lastLaunchTime;

    // 当前activity
    protected Activity mActivity;

    /**
     * 初始化方法之前
     */
    protected abstract void initBeforeView();

    protected abstract void initView();

    /**
     * 初始化方法之后
     */
    protected abstract void initAfterView();

    protected abstract void initData();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources come from the context returned by LocaleUtils.setLocale, so its locale is in
        // place before any view is inflated.
        super.attachBaseContext(LocaleUtils.setLocale(newBase));
    }

    /**
     * 设置基础的通用的 UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        appContext = getApplicationContext();

        TitleBarUtils.setTranslucentStatus(mActivity.getWindow());

        // The helper is read for its tint and availability flags right away, and
        // applyStatusBarStyle later relies on this same instance.
        systemBarHelper = new StatusBarHelper(mActivity);
        // 检测项目布局文件中模版是否使用沉浸式
        systemBarTint = systemBarHelper.isSystemBarTint();
        // 该设备是否支持沉浸式
        statusBarAvailable = systemBarHelper.ismStatusBarAvailable();

        // EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 定义界面初始化的顺序
     */
    @Override
    public void setContentView(int layoutResID) {
        // The hooks run only from this int overload, after the layout is inflated, in the order
        // before, view, after, data; the setContentView(View) overloads skip them.
        super.setContentView(layoutResID);

        initBeforeView();
        initView();
        initAfterView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * applyTitleBarPadding()
     *
     * @param viewToPadding viewToPadding
     */
    protected void applyTitleBarPadding(View viewToPadding) {
        // Always asks for dark status bar mode.
        applyStatusBarStyle(viewToPadding, true);
    }

    protected void applyStatusBarStyle(View viewToPadding, boolean dark) {
        // Sets dark or light status bar mode, a half-transparent white navigation bar, and then
        // lets TitleBarUtils pad viewToPadding using the same helper.
        systemBarHelper.setStatusBarDarkMode(dark, this);
        systemBarHelper.setNavigationBarAlpha(0.5f);
        systemBarHelper.setNavigationBarTintColor(Color.WHITE);

        TitleBarUtils.setTitleBarFromPadding(this, systemBarHelper, viewToPadding);
    }

    protected void showLongToast(final String msg) {//长toast
       // Appending an empty string turns a null msg into the text "null" instead of passing null
       // on.
       ToastUtils.showLongToast(getApplicationContext(), msg + "");
    }

    protected void showLongToast(final int resId) {//长toast
        // Ids of zero or below are ignored, so 0 can be passed to mean no message.
        if (resId > 0)
            showLongToast(getString(resId));
    }

    protected void showShortToast(final String msg) {//短toast
        ToastUtils.showShortToast(getApplicationContext(), msg + "");
    }

    protected void showShortToast(final int resId) {//短toast
        if (resId > 0)
            showShortToast(getString(resId));
    }

    protected void openActivity(Class<?> pClass) {//activity跳转
        startActivity(new Intent(mActivity, pClass));
    }

     protected void openActivityForResult(Class<?> pClass, int requestCode) {//activity跳转
        // The two-argument startActivityForResult leads into the three-argument override below, so
        // this launch is debounced too.
        startActivityForResult(new Intent(mActivity, pClass), requestCode);
    }

    /**
     * 防止快速点击新建页面
     *
     * @param intent
     * @param requestCode
     * @param options
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A launch refused by checkLaunchDebounce is dropped silently, and no result comes back
        // for it.
        if (checkLaunchDebounce(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 检测是否应该屏蔽
     *
     * @param intent
     * @return
     */
    protected boolean checkLaunchDebounce(Intent intent) {
        String className;
        // The key is the target class name, or the action when no component is set; with neither,
        // the launch always passes and the stored key and time stay as they were.
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            className = intent.getAction();
        } else {
            return true;
        }
        // Passes if the key differs from the last one or the last attempt was more than 500 ms
        // ago. Example: the same class at 1000 ms and then at 1300 ms is refused, since 1000 is
        // not below 800. Because lastLaunchTime is refreshed even on a refused attempt, taps every
        // 300 ms stay refused until a 500 ms gap occurs.
        boolean ret = !className.equals(lastClassName) || lastLaunchTime < SystemClock.uptimeMillis() - 500;
        lastClassName = className;
        lastLaunchTime = SystemClock.uptimeMillis();
        return ret;
    }

    /**
     * 事件回调方法，需要在子类使用
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEvent event) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate; every
        // subclass has the @Subscribe method onEvent, which EventBus needs before it accepts a
        // subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
