/*
 * Shows a paged list of growth diary entries and lets the user share one through a bottom popup
 * and a share dialog. Pages are fetched from the device API, using the last loaded entry's id as
 * the cursor, and are triggered only through the refresh layout's load-more callback. Each
 * successful page is also written to a local cache, which fills the list when a request fails. The
 * share popup is shown hidden and only slides in on the next window focus change. A dimming view
 * fades in and out with it, and the share dialog is closed by Twitter broadcasts or by activity
 * results.
 */
package com.dallelin.flowercare.activitys.device;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.GrowthDiaryAdapter;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.entity.GrowthDiaryEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.PopWindowAnimator;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.flowercare.view.dialogs.ShareDialog2;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.home.HomeRecyclerView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 成长日记
 */
public class GrowthDiaryActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Page size sent as "limit"; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;//每页加载数目
    private static final int SPARE_COUNT = 12;

    /**
     * Set when a short page or status 301 arrives; stops further load-more requests until
     * refreshList clears it.
     */
    private boolean noMoreData = false;
    private int pendingPage = 0;

    CoordinatorLayout rootLayout;
    private HomeRecyclerView diaryRecyclerView; //成长日记页面
    private FloatingActionButton createButton; //写日记按钮
    private BGARefreshLayout refreshLayout;
    private View dimView;

    private ArrayList<GrowthDiaryEntity> diaryList; //日记信息
    private GrowthDiaryAdapter diaryAdapter; //日记适配器
    private GrowthDiaryEntity selectedDiary;

    private View sharePopupView;
    private PopupWindow sharePopup;
    /**
     * True from showing the popup until its slide-in ends; onWindowFocusChanged starts the
     * slide-in only while this is set.
     */
    private boolean sharePopupAnimating = false;
    /**
     * Guards the one fade-out per popup showing: whichever of the outside-touch handler or the
     * dismiss listener runs first clears it, so the dim view is not faded out twice.
     */
    private boolean sharePopupDismissable = false;

    private ShareDialog2 shareDialog;
    private DataKeeper dataKeeper;

    //tw分享
    private TwitterAuthClient twitterAuthClient;

    /**
     * Any of the three tweet composer actions ends in the share dialog being dismissed if it is
     * showing; intents without extras are ignored entirely.
     */
    BroadcastReceiver tweetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null ) {
                return;
            }

            Long tweetId;

            String action = intent.getAction();
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(action)) {
                // success
                tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(action)) {
                // failure
                Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
            } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(action)) {
                // without upload
            }

            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_diary);
    }

    @Override
    protected void initBeforeView() {
        View title_bar_layout = findViewById(R.id.title_bar);
        applyTitleBarPadding(title_bar_layout);
        // Back arrow in the title bar just closes the screen.
        View but = findViewById(R.id.title_bar_return);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = findViewById(R.id.title_bar_title);
        tv.setText(ResourceHelper.getString(R.string.activity_growthdairypost_page_title));
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.growthdiary_root);
        diaryRecyclerView = findViewById(R.id.growthdiary_rlv_diary);
        diaryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        createButton = findViewById(R.id.growthdiary_iv_create);
        refreshLayout = findViewById(R.id.growthdiary_rel_lv);
        dimView = findViewById(R.id.growthdiary_top_view);
        initRefreshLayout();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout.setDelegate(this);
        // Only load-more is enabled, so the list grows by scrolling down; refreshList is the way
        // to start over.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(mActivity, true));
    }

    @Override
    protected void initAfterView() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, GrowthDairyPostActivity.class);
                // Request code 2023 is matched in onActivityResult, which reloads the list from
                // the first page when the post screen returns.
                mActivity.startActivityForResult(intent, 2023);
            }
        });
    }

    @Override
    protected void initData() {
        // The two literals differ, so the comparison is false and a Twitter auth client is always
        // created here.
        if (!"mainland".equalsIgnoreCase("vegtrug")) {
            twitterAuthClient = new TwitterAuthClient();
        }
        dataKeeper = PlantDataUtils.getDataKeeperDevice(MyApplication.getAppContext(), "cache");
        diaryList = new ArrayList<>();
        diaryAdapter = new GrowthDiaryAdapter(mActivity, diaryList);
        diaryAdapter.setItemShareClickListener(new GrowthDiaryAdapter.ShareClickListener() {
            @Override
            public void onShareClick(int position) {
                // Sharing needs storage write permission; without it a permission dialog is shown
                // and no popup opens.
                boolean has_permission = PermissionUtils.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(has_permission) {
                    selectedDiary = diaryList.get(position);
                    if(selectedDiary != null){
                        showSharePopup();
                    }
                }else{
                    String tips = getResources().getString(R.string.permission_request_storage_tip);
                    PermissionUtils.showPermissionDialog(mActivity,tips);
                }
            }
        });
        diaryRecyclerView.setAdapter(diaryAdapter);
        // Kicks off the first load through onBGARefreshLayoutBeginLoadingMore; with an empty list
        // that requests the first page with an empty diary id.
        refreshLayout.beginLoadingMore();
    }

    /**
     * shareDest follows the popup buttons in onClick: 1 Instagram, 2 Twitter, 3 Facebook.
     */
    private void shareDiary(int shareDest) {
        if (selectedDiary == null) {
            return;
        }
        //分享日记必须要有一张图片
        if (selectedDiary.getUrls() == null || selectedDiary.getUrls().size() == 0) {
            // Only destination 2 may share an entry with no image URLs; the others show a toast
            // and stop.
            if (shareDest != 2) {
                showShortToast(R.string.share_not_support_text_only);
                return;
            }
        }
        // Closes the popup and fades the dim view before the dialog opens; the dismiss listener
        // does not fade again only when the outside-touch handler has already cleared
        // sharePopupDismissable.
        if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
            backgroundAlpha(false);
        }

        shareDialog = new ShareDialog2(mActivity, selectedDiary, shareDest, twitterAuthClient);
        shareDialog.show();
    }

    private void showSharePopup() {
        // The popup and its listeners are built once and reused on later shares.
        if (sharePopup == null) {
            sharePopupView = LayoutInflater.from(mActivity).inflate(R.layout.view_popup_share, null, false);
            PackageManager packageManager = mActivity.getPackageManager();
            // The Instagram button is shown only when a launch intent exists for that package;
            // otherwise it is hidden and gets no click listener.
            Intent it = packageManager.getLaunchIntentForPackage("com.instagram.android");
            TextView instagram = sharePopupView.findViewById(R.id.share_popup_img_instagram);
            if (it != null) {
                instagram.setOnClickListener(this);
            } else {
                instagram.setVisibility(View.GONE);
            }
            sharePopupView.findViewById(R.id.share_popup_img_twitter).setOnClickListener(this);
            TextView facebook = sharePopupView.findViewById(R.id.share_popup_img_facebook);
            if (!isFacebookInstalled()) {
                facebook.setVisibility(View.GONE);
            } else {
                facebook.setOnClickListener(this);
            }
            sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopup.setFocusable(true);
            sharePopup.setTouchable(true);
            sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches are not handled by PopupWindow itself; the touch interceptor below
            // handles them so the popup can animate out.
            sharePopup.setOutsideTouchable(false);
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (sharePopupDismissable) {
                        sharePopupDismissable = false;
                        backgroundAlpha(false);
                    }
                }
            });
            sharePopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A negative y means the touch landed above the popup's content. The popup
                    // then slides down over 300 ms and dismisses when the animation ends. The
                    // event is consumed so nothing beneath reacts.
                    if (event.getY() < 0) {
                        if (sharePopupDismissable) {
                            sharePopupDismissable = false;
                            backgroundAlpha(false);
                            PopWindowAnimator.hideDownPopWindow(sharePopup, 300, sharePopup.getContentView().getHeight(), new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    sharePopup.dismiss();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // The content starts invisible and becomes visible when the slide-in animation starts, so
        // it is not seen in place before animating.
        sharePopup.getContentView().setVisibility(View.INVISIBLE);
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The slide-in is deferred to onWindowFocusChanged, which fires after the focusable popup
        // is shown and its content height can be read for the animation distance.
        sharePopupAnimating = true;
        sharePopupDismissable = true;
        backgroundAlpha(true);
        dimView.setVisibility(View.VISIBLE);
    }

    private void animateSharePopupIn() {
        // Slides the content up over 300 ms, using its measured height as the distance, then
        // clears sharePopupAnimating so later focus changes do not replay it.
        PopWindowAnimator.showUpPopWindow(sharePopup, 300, sharePopup.getContentView().getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                sharePopup.getContentView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sharePopupAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sharePopupAnimating) {
            animateSharePopupIn();
        }
    }

    /**
     * Scans every installed application for the Facebook package name; returns false if the list
     * is null or empty.
     */
    private boolean isFacebookInstalled() {
        List<ApplicationInfo> packages;
        PackageManager pm = mActivity.getPackageManager();
        packages = pm.getInstalledApplications(0);
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                if ("com.facebook.katana".equals(packages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加覆盖
     * 设置弹窗弹出后背景颜色
     */
    @SuppressWarnings("all")
    public void backgroundAlpha(boolean bgAlpha) {
        ObjectAnimator animator;
        if (bgAlpha) {
            animator = ObjectAnimator.ofFloat(dimView, "alpha", 0.0f, 0.6f);
        } else {
            animator = ObjectAnimator.ofFloat(dimView, "alpha", 0.6f, 0f);
        }
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!bgAlpha) {
                    dimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Empties the list and requests the first page again; noMoreData is reset so scrolling can
     * load further pages.
     */
    public void refreshList() {
        diaryList.clear();
        diaryAdapter.notifyDataSetChanged();
        getGrowthDiary("");
        noMoreData = false;
    }

    /**
     * An empty diaryId asks for the first page; otherwise the id of the last shown entry is used
     * as the cursor for the next page.
     */
    public void getGrowthDiary(String diaryId) {
        JSONObject param = new JSONObject();
        param.put("limit", PAGE_SIZE);
        param.put("lang", LanguageUtils.getLanguage());
        param.put("diaryId", diaryId);
        AppHttp.postDevice("device", "GET", "plant/" + AppConfig.PLANT_TID + "/diary", param, new StringCallback() {
            @Override
            public void onSuccess(@NonNull Call call, @NonNull String s) {
                BaseDataEntity baseEntity = AppHttp.parseData(mActivity, s);
                if (baseEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseEntity.getStatus();
                // Status 100 carries a page. For example, with a page size of 10, a page of 7
                // entries is appended, cached, and ends paging. A page of 10 keeps paging on.
                if (status == 100) {
                    List<GrowthDiaryEntity> data = JsonUtils.parseArray(baseEntity.getData(), GrowthDiaryEntity.class);
                    if (data != null && !data.isEmpty()) {
                        diaryAdapter.addAll(data);
                        // Overwrites the cache with the whole current list, so the fallback in
                        // onFail shows everything loaded so far.
                        dataKeeper.put("growthDiaryList", diaryList);
                        if (data.size() < PAGE_SIZE) {
                            noMoreData = true;
                        }
                    }
                } else if (status == 301) {
                    noMoreData = true;
                    showShortToast(R.string.common_no_more_than);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(@NonNull Call call, @NonNull IOException e) {
                // 如果数据获取失败则查找是否有缓存数据
                ArrayList<GrowthDiaryEntity> tempList = (ArrayList<GrowthDiaryEntity>) dataKeeper.get("growthDiaryList");
                if (tempList != null && !tempList.isEmpty()) {
                    diaryList.clear();
                    diaryList.addAll(tempList);
                    diaryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure so the load-more indicator always stops.
                refreshLayout.endLoadingMore();
                super.onFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("requestCode=" + requestCode + " | resultCode=" + resultCode);
        if (requestCode == 2023) {
            refreshList();
        }
        // Any returned result data is taken as a finished share, and the share dialog is closed.
        if (data != null) {
            //分享完成后关闭分享弹窗
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
        //tw分享
        if (null != twitterAuthClient && requestCode == twitterAuthClient.getRequestCode()) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that no load was started, so its indicator does
        // not show.
        if (noMoreData) {
            return false;
        }
        int size = diaryList.size();
        // Uses the last entry's id as the cursor, or an empty id when the list is empty.
        getGrowthDiary((size == 0) ? "" : diaryList.get(size - 1).getDiaryId());
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_popup_img_instagram:
                shareDiary(1);
                break;
            case R.id.share_popup_img_twitter:
                shareDiary(2);
                break;
            case R.id.share_popup_img_facebook:
                shareDiary(3);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void registerTweetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        registerReceiver(tweetReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
