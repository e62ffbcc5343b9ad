/*
 * Base for the app's fragments. It registers with EventBus from onCreate to onDestroy, sets up the
 * status bar and runs initBeforeView and initView in onViewCreated, and then runs initAfterView in
 * onActivityCreated. initData runs lazily: in onActivityCreated when the user-visible hint is
 * true, or later from setUserVisibleHint if it has not run yet, which suits ViewPager pages.
 * Resume, pause and setUserVisibleHint report visibility changes to onVisibilityChangedToUser.
 * hostActivity is null until onViewCreated, so the toast and launch helpers need to run after it.
 */
package com.dallelin.hhcc_common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dallelin.hhcc_common.base.utils.GlobalEvent;
import com.dallelin.hhcc_common.base.utils.StatusBarHelper;
import com.dallelin.hhcc_common.base.utils.TitleBarUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有fragment 的基类
 */

public abstract class BaseFragment extends Fragment {

    //TitleBar
    protected StatusBarHelper systemBarHelper;
    /**
     * Filled from isSystemBarTint in onViewCreated.
     */
    protected boolean statusBarAvailable = false;

    // 布局文件
    protected View mView;
    /**
     * Set once initView has run; setUserVisibleHint waits for it before loading data.
     */
    protected boolean viewCreated;
    /**
     * Marks that initData has run, so a later visible hint does not run it again; nothing in the
     * shown code resets it.
     */
    protected boolean dataInitialized;
    protected FragmentActivity hostActivity;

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreateView has returned, so getView gives the same view that was passed in.
        mView = getView();

        hostActivity = getActivity();
        TitleBarUtils.setTranslucentStatus(hostActivity.getWindow());

        systemBarHelper = new StatusBarHelper(hostActivity);

        statusBarAvailable = systemBarHelper.isSystemBarTint();
        // Fragments always request dark status bar mode on their host's window.
        systemBarHelper.setStatusBarDarkMode(true, hostActivity);

        initBeforeView();
        initView();
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAfterView();
        // A page that is already visible at creation loads its data now; hidden pages wait for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            dataInitialized = true;
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reported only once resumed, because onResume and onPause already report for the visible
        // page.
        if (isResumed()) {//仅在已resume时回调可见性变化
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
        // Example: a ViewPager page created off-screen skips initData in onActivityCreated. When
        // it is swiped in, the hint turns true while viewCreated is set and data is not yet
        // loaded, so initData runs here.
        if (isVisibleToUser && viewCreated && !dataInitialized) {
            dataInitialized = true;
            initData();
        }
    }

    /**
     * applyTitleBarPadding()
     *
     * @param view view
     */
    protected void applyTitleBarPadding(View view) {//设置 padding
        TitleBarUtils.setTitleBarFromPadding(hostActivity, systemBarHelper, view);
    }

    protected void showLongToast(final String msg) {//长toast
        ToastUtils.showLongToast(hostActivity.getApplicationContext(), msg + "");
    }

    protected void showLongToast(final int resId) {//长toast
        if (resId > 0)
            showLongToast(getString(resId));
    }

    protected void showShortToast(final String msg) {//短toast
        ToastUtils.showShortToast(hostActivity.getApplicationContext(), msg + "");
    }

    protected void showShortToast(final int resId) {//短toast
        // Unlike the other helpers, this one checks hostActivity, so it does nothing before
        // onViewCreated.
        if (resId > 0 && hostActivity != null)
            showShortToast(hostActivity.getApplicationContext().getString(resId));
    }

    protected void openActivity(Class<?> pClass) {//activity跳转
        // Launched through the fragment, so any result reaches this fragment's onActivityResult.
        startActivity(new Intent(hostActivity, pClass));
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode) {//activity跳转
        startActivityForResult(new Intent(hostActivity, pClass), requestCode);
    }

    /**
     * 通过宿主activity直接跳转
     *
     * @param pClass
     */
    protected void openActivityDirectly(Class<?> pClass) {//activity跳转
        Intent intent = new Intent(hostActivity, pClass);
        // Launched through the host activity, so the activity, not this fragment, handles the
        // launch.
        hostActivity.startActivity(intent);
    }

    /**
     * 通过宿主activity直接跳转并等待结果
     *
     * @param pClass
     */
    protected void openActivityDirectlyForResult(Class<?> pClass, int requestCode) {//activity跳转
        Intent intent = new Intent(hostActivity, pClass);
        // Launched through the host, so the result goes to the activity's onActivityResult rather
        // than the fragment's.
        hostActivity.startActivityForResult(intent, requestCode);
    }

    //*************** onVisibilityChangedToUser ***************\\

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user sees reports; pages hidden in a pager stay silent on resume and
        // pause.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    /**
     * fragment对用户的可见状态变化时回调
     * @param visible true 对用户可见  false 对用户不可见
     * @param invokeInSetUser 是不是在setUserVisibleHint()中调用的
     */
    public void onVisibilityChangedToUser(boolean visible, boolean invokeInSetUser) {
    }

    /**
     * 事件回调方法，需要在子类使用
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEvent event) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
