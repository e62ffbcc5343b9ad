/*
 * Shows the user's bound plant-sensor devices in a pull-to-refresh list and runs a Bluetooth
 * history sync over them one device at a time. A pull or a DeviceEvent loads the list from the
 * server, shows a cached copy when the request fails, and may merge tokens from the Mi Home device
 * list before caching. The sync walks bindDevices by syncIndex, and one Handler orders the steps:
 * message 2 moves to the next device and message 5 retries a connection. Each step checks
 * isSyncing, so a stop request turns in-flight callbacks into a paused row instead of starting
 * more work. The title-bar plus button needs location services and permission, then animates a
 * popup of add-device icons, and tapping a device opens its plant screen or a plant chooser.
 */
package com.dallelin.flowercare.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.historydata.SyncHistoryDataResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.flowercare.adapter.BindDevicesAdapter;
import com.dallelin.flowercare.activitys.device.AddDeviceActivity;
import com.dallelin.flowercare.activitys.device.SearchPlantActivity;
import com.dallelin.flowercare.activitys.device.SwitchPlantActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.community.BannerEntity;
import com.dallelin.flowercare.entity.device.CurrentWeatherEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.utils.ActivityNavigator;
import com.dallelin.flowercare.utils.BannerUtils;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.flowercare.utils.update.AppUpdateManager;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.utils.update.UpdateCallback;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder2;
import com.dallelin.flowercare.view.banner.LoopBanner;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;
import com.miot.api.DeviceManager;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.exception.MiotException;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：设备相关界面
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Counts message-1 retries of the device-list request after a status 203. It is incremented
     * before the check, so the first two messages start a refresh and the third does nothing.
     */
    private int retryCount = 0;
    /**
     * Counts message-6 retries of updateDeviceTokens after a MiotException. On the third message
     * the list is cached with the tokens it already has.
     */
    private int syncRetryCount = 0;
    /**
     * 是否正在同步 设备的历史数据
     */
    private boolean isSyncing = false;
    /**
     * Second pull-to-refresh layout, holding the empty or tip page. setListVisible shows exactly
     * one of it and refreshLayout at a time.
     */
    private BGARefreshLayout tipRefreshLayout;

    private View topView;
    private LinearLayout weatherLayout;
    private SimpleDraweeView weatherIcon;
    private TextView weatherAddress;
    private TextView weatherDesc;
    private LoopBanner loopBanner;
    /**
     * Banner height in pixels, derived from the screen width in initTopView.
     */
    private int bannerHeight;
    /**
     * Banner entries from the last successful fetch. The banner click handler indexes into this
     * list by position, so it is only replaced together with the URL list it produced.
     */
    private List<BannerEntity> bannerEntities;


    /**
     * 是否处于 onStart 状态，只有处于该状态时才重试
     */
    private boolean isStarted;
    /**
     * 绑定的设备列表
     */
    private List<BindDevicesEntity> bindDevices;
    /**
     * Device list most recently returned by Mi Home in updateDeviceTokens.
     */
    private List<AbstractDevice> abstractDevices;
    /**
     * Local cache that stores the bound device list under the key "bindDeviceBaseDataEntity".
     * loadBindDevices reads it back when the server request fails.
     */
    private DataKeeper dataKeeper;
    private BGARefreshLayout refreshLayout;
    private RecyclerView deviceRecyclerView;
    private BindDevicesAdapter deviceAdapter;
    private ImageView noResultImage;
    /**
     * Index into bindDevices of the device being synced. resetSyncState sets it to -1 because
     * handler message 2 increments it before each syncNextDevice call, so the first device handled
     * is index 0.
     */
    private int syncIndex = 0;
    private TextView titleText;
    private TextView shareButton;
    /**
     * Did of the device being synced, copied in syncNextDevice. It is used for the BLE connection,
     * the disconnect and the upload path.
     */
    private String syncDid = "";
    /**
     * Token of the device being synced. After a failed connection it is set to null, so the one
     * retry connects without a token, and its emptiness marks that the retry has already been
     * used.
     */
    private String syncToken = "";
    /**
     * Counts failed connections of the current device and is reset for each device in
     * syncNextDevice. It is only written to the log.
     */
    private int connectTryCount = 0;
    private ImageView moreButton;
    private ImageView addChaziIcon;
    private ImageView addLyhpIcon;
    private ImageView addThermometerIcon;
    private ImageView titleIcon;
    private TextView tipText;
    private View searchPopupView;
    /**
     * True from the moment the popup starts showing until hideSearchPopup's animation ends. The
     * plus button, the permission result and the mask click use it to choose between showing and
     * hiding.
     */
    private boolean isSearchPopupShown;
    //动画时长
    private static final int DURATION = 300;
    /**
     * BLE product type passed to connect for the current device; syncNextDevice sets it from the
     * device model.
     */
    private BleProduct.ProductType productType = BleProduct.ProductType.FLOWERCARE_V1;


    /**
     * Main-thread Handler created in initData. Its message codes order the sync steps, the list
     * and token retries, and the delayed popup dismissal.
     */
    private Handler handler;
    private View transparentMask;
    /**
     * Entry whose sync state syncState writes. It is set in syncNextDevice and read again from
     * bindDevices in uploadHistory.
     */
    private BindDevicesEntity currentDevice;


    /**
     * Returns the fragment layout. The header view, when inflated, has no parent, so initAdapter
     * can add it to the adapter as a header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if ("vegtrug".equalsIgnoreCase("mainland")) {
            topView = inflater.inflate(R.layout.view_device_fragment_top, null);

        }
        return inflater.inflate(R.layout.fragment_device, parent, false);
    }

    private static final int PLACEHOLDER_WIDTH = 120;
    private static final int PLACEHOLDER_HEIGHT = 150;
    /**
     * 初始化顶部的天气和 banner 视图
     */
    private void initTopView() {
        // Binds the weather row from the header view, so topView must already be inflated by
        // onCreateView.
        weatherLayout = topView.findViewById(R.id.device_fragment_top_ll_weather);
        weatherIcon = topView.findViewById(R.id.device_fragment_top_tv_weather_icon);
        weatherAddress = topView.findViewById(R.id.device_fragment_top_tv_weather_address);
        weatherDesc = topView.findViewById(R.id.device_fragment_top_tv_weather_desc);

        // bannerHeight keeps the 750:326 image ratio across the screen width, with integer
        // division. A 1080-px-wide screen gives 1080 × 326 / 750 = 352080 / 750 = 469 px.
        Point displaySize = DisplayUtils.getDisplaySize(hostActivity);

        //根据图片的宽高设置banner图的高度
        bannerHeight = (displaySize.x * 326) / 750;

        loopBanner = topView.findViewById(R.id.device_fragment_top_loopbanner);
        // The banner fills the width and takes the derived height, which keeps images from being
        // cropped or letterboxed at a different ratio.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        loopBanner.setLayoutParams(layoutParams);

        loopBanner.setOnBannerItemClickListener(new LoopBanner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks outside the stored entries are ignored. This also covers a click that
                // comes before any successful fetch, while bannerEntities is still null.
                if (bannerEntities != null && bannerEntities.size() > position) {
                    BannerEntity bannerEntity = bannerEntities.get(position);

                    BannerUtils.parseJumpPage(hostActivity, bannerEntity);

                }
            }
        });
    }

    /**
     * 获取banner
     */
    public void getBanner() {
        // Requests the banners for the "iot" position. A network failure hides the banner.
        BannerUtils.getBanner("iot", new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                loopBanner.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity dataEntity = AppHttp.parseData(hostActivity, response);
                // showBanner records whether a non-empty URL list arrived. Only status 100 with at
                // least one URL shows the banner; every other result reaches the hide branch
                // below.
                boolean showBanner = false;
                if (dataEntity != null) {
                    if (dataEntity.getStatus() == 100) {
                        List<BannerEntity> bannerEntities = BannerUtils.parseBannerData(dataEntity.getData());
                        ArrayList<String> bannerUrl = BannerUtils.parseBannerUrl(bannerEntities);
                        if (bannerUrl != null && bannerUrl.size() > 0) {
                            loopBanner.setVisibility(View.VISIBLE);
                            loopBanner.setViewUrls(bannerUrl);
                            showBanner = true;
                            // Entities are stored only together with the URLs shown from them, so
                            // click positions line up with the displayed images.
                            DeviceFragment.this.bannerEntities = bannerEntities;
                        }
                    }
                }

                if (!showBanner) {
                    loopBanner.setVisibility(View.GONE);
                }

            }
        });
    }


    @Override
    protected void initBeforeView() {
        mView.findViewById(R.id.title_bar);
        titleText = mView.findViewById(R.id.title_bar_title);
        //设置标题
        titleText.setText(ResourceHelper.getString(R.string.fragment_myplant_page_title));
        titleIcon = mView.findViewById(R.id.title_bar_title_icon);
        mView.findViewById(R.id.title_bar_return).setVisibility(View.GONE);
        shareButton = mView.findViewById(R.id.title_bar_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        // Sets the share button's text size from the number of lines its text takes; the same call
        // follows every text change in onClick.
        adjustShareTextSize();

        //右侧加号按钮
        moreButton = mView.findViewById(R.id.title_bar_more);
        moreButton.setImageResource(R.drawable.std_tittlebar_add);
        moreButton.setVisibility(View.VISIBLE);
        // While a sync runs, the plus button only shows a hint. Otherwise it needs location
        // services turned on and the coarse location permission before it toggles the popup.
        // Without the permission it asks with request code 9, which onRequestPermissionsResult
        // handles. With services off it opens the system location settings.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSyncing) {
                    showShortToast(getResources().getString(R.string.devicelist_sync_hint3));

                } else {
                    //点击之前先判断是否开启定位服务，若没有开启，则提示开启后再走后面的流程。
                    if (isLocationServicesAvailable(hostActivity)) {
                        //判断权限是否开启
                        if (PermissionUtils.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            //禁用按钮，动画结束后再启用
                            moreButton.setEnabled(false);
                            // The button was just disabled and is enabled again only when the
                            // animation ends, so repeated taps cannot start overlapping
                            // animations. isSearchPopupShown is set before showing so that the
                            // next tap hides.
                            if (isSearchPopupShown) {
                                hideSearchPopup();
                            } else {
                                isSearchPopupShown = true;
                                showSearchPopup();
                            }
                        } else {
                            //请求定位权限
                            if (getActivity() != null) {
                                PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 9);

                            }
                        }
                    } else {
                        //如果没有开启定位服务，则提示开启定位服务
                        showLongToast(R.string.please_turn_no_location_permissions);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 展示搜索框，带动画
     */
    private void showSearchPopup() {
        // Slides the popup from 70 dp above its place to 50 dp below it over DURATION (300 ms). At
        // the start the popup and mask become visible but the mask stays disabled, so a tap on it
        // mid-animation cannot start a hide. At the end the mask and button are enabled again and
        // the button shows the up arrow.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(searchPopupView, "translationY", -DisplayUtils.dpToPx(hostActivity, 70f), DisplayUtils.dpToPx(hostActivity, 50f));
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchPopupView.setVisibility(View.VISIBLE);
                transparentMask.setVisibility(View.VISIBLE);
                transparentMask.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                transparentMask.setVisibility(View.VISIBLE);
                moreButton.setEnabled(true);
                transparentMask.setEnabled(true);
                moreButton.setImageResource(R.mipmap.icon_arrow_up);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationY.setDuration(DURATION).start();
    }

    @Override
    protected void initView() {
        if ("vegtrug".equalsIgnoreCase("mainland")) {
            //这里添加天气信息
            initTopView();
        }
        // Transparent mask behind the popup. Its click goes to onClick, which hides the popup.
        transparentMask = mView.findViewById(R.id.view_device_trans);

        deviceRecyclerView = mView.findViewById(R.id.my_plant_rlv_bind_devices);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        refreshLayout = mView.findViewById(R.id.my_plant_rel_sv);
        tipRefreshLayout = mView.findViewById(R.id.my_plant_rel_tip);

        noResultImage = mView.findViewById(R.id.my_plant_iv_no_res);

        searchPopupView = mView.findViewById(R.id.ll_pop_search);
        addChaziIcon = mView.findViewById(R.id.iv_adddevice_chazi);
        addLyhpIcon = mView.findViewById(R.id.iv_adddevice_lyhp);
        addThermometerIcon = mView.findViewById(R.id.iv_adddevice_thermometer);
        if (!"vegtrug".equalsIgnoreCase("vegtrug")) {
            addThermometerIcon.setVisibility(View.GONE);
        }
        // All three add icons go to onClick, which opens AddDeviceActivity with a type extra for
        // the chosen device kind.
        addChaziIcon.setOnClickListener(this);
        addLyhpIcon.setOnClickListener(this);
        addThermometerIcon.setOnClickListener(this);

        // Both layouts use this fragment as their delegate, so a pull on either one calls
        // onBGARefreshLayoutBeginRefreshing.
        setupRefreshLayout(refreshLayout);
        setupRefreshLayout(tipRefreshLayout);
    }

    @Override
    protected void initAfterView() {
        transparentMask.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message code starts one step; the cases below give what each one does and
                // who sends it.
                switch (msg.what) {
                    // Message 1 retries the device list. retryCount becomes 1, 2, then 3 over
                    // three messages, so only the first two start a refresh, and only while the
                    // fragment is started.
                    case 1:
                        retryCount++;
                        if (retryCount < 3) {
                            if (isStarted) {
                                refreshLayout.beginRefreshing();
                            }
                        }
                        break;
                    // Message 2 moves to the next device and is ignored once the sync has stopped.
                    // Every device outcome sends it, which keeps the walk over the list going.
                    case 2:
                        if (isSyncing) {
                            syncIndex++;
                            syncNextDevice();
                        }
                        break;
                    // Message 5 retries the connection to the current device. It is sent 3000 ms
                    // after a failed connection that still had a token.
                    case 5:
                        if (isSyncing) {
                            connectAndSync();
                        }
                        break;
                    // Message 6 retries updateDeviceTokens after a MiotException, as long as the
                    // fragment is started. The third message caches the list with its current
                    // tokens instead.
                    case 6:
                        syncRetryCount++;
                        if (syncRetryCount < 3) {
                            if (isStarted) {
                                updateDeviceTokens();
                            }
                        } else {
                            dataKeeper.put("bindDeviceBaseDataEntity", bindDevices);

                        }
                        break;
                    // Message 3 hides the popup at once, without animation, and resets the plus
                    // icon and flag. It is sent 300 ms after the fragment stops being visible.
                    case 3:

                        //隐藏弹出框
                        if (searchPopupView.getVisibility() == View.VISIBLE) {
                            searchPopupView.setVisibility(View.GONE);
                            transparentMask.setVisibility(View.GONE);
                            moreButton.setImageResource(R.drawable.std_tittlebar_add);
                            isSearchPopupShown = false;
                        }
                        break;
                    case 4:
                        moreButton.setEnabled(true);
                    break;
                }
                // Returning true marks every message as handled by this callback.
                return true;
            }


        });
        // Opens the device cache named "cache" on the application context, which does not depend
        // on the fragment's activity.
        dataKeeper = PlantDataUtils.getDataKeeperDevice(MyApplication.getAppContext(), "cache");
        initAdapter();

        // Starting a refresh calls onBGARefreshLayoutBeginRefreshing, which runs the first
        // device-list load.
        refreshLayout.beginRefreshing();

        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            titleText.setVisibility(View.GONE);
            titleIcon.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置刷新列表
     *
     * @param refreshLayout 刷新列表
     */
    private void setupRefreshLayout(BGARefreshLayout refreshLayout) {
        refreshLayout.setDelegate(this);
        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder2(hostActivity, false));
        } else {
            refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(hostActivity, false));
        }
    }


    /**
     * 刷新停止
     */
    private void stopRefresh() {
        // Both layouts are ended because either one may have started the refresh.
        refreshLayout.endRefreshing();
        tipRefreshLayout.endRefreshing();
    }


    /**
     * 列表和 tip 的 显示切换
     *
     * @param isShowList true 显示列表， false 显示 tip 页面
     */
    private void setListVisible(boolean isShowList) {
        // true shows only the device list; false shows only the tip page.
        if (isShowList) {
            refreshLayout.setVisibility(View.VISIBLE);
            tipRefreshLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            tipRefreshLayout.setVisibility(View.VISIBLE);


            if ("vegtrug".equalsIgnoreCase("vegtrug")) {
                noResultImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否打开了定位服务
     *
     * @param context 上下文
     * @return true 打开了定位服务，反之false
     */
    public boolean isLocationServicesAvailable(Context context) {
        boolean isEnabled = false;
        // From API 19 the LOCATION_MODE setting decides. If the setting is missing, the exception
        // is logged and locationMode stays 0, which equals LOCATION_MODE_OFF, so services count as
        // off.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                String errorMsg = e.getLocalizedMessage();
                Logger2.debug("isLocationServicesAvailable ==> errorMsg:" + errorMsg);
            }
            isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            // Below API 19, any non-empty allowed-providers string counts as enabled; null or ""
            // counts as disabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }
        return isEnabled;
    }


    /**
     * 从服务器获取植物档案，有档案则跳转选择档案，档案不存在则跳转搜索植物
     */
    private void checkPlantsAndNavigate(final BindDevicesEntity bindDevicesEntity) {
        // Asks for plant records with an empty tid and a limit of 5. Only whether the returned
        // list is empty decides the screen opened next.
        JSONObject postData = new JSONObject();
        postData.put("tid", "");
        postData.put("limit", 5);
        AppHttp.postDevice("device", "GET", "plant", postData, new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                //确认 Fragment 仍附加在 Activity 上
                if (getActivity() != null && isAdded()) {
                    showShortToast(getString(R.string.network_request_failed));
                }
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity plantsEntity = AppHttp.parseData(hostActivity, response);
                // A response that cannot be parsed shows a generic failure toast and opens
                // nothing.
                if (plantsEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = plantsEntity.getStatus();
                // With status 100 and at least one plant, the user picks from existing plants
                // (request 2015). Status 302 (no plants, an empty page) opens plant search
                // (request 2005).
                if (status == 100) {
                    List<PlantEntity> plantEntityList = JsonUtils.parseArray(plantsEntity.getData(), PlantEntity.class);
                    // A status 100 with a null or empty list opens no screen and shows no message.
                    if (plantEntityList != null && !plantEntityList.isEmpty()) {
                        Intent intent = new Intent(hostActivity, SwitchPlantActivity.class);
                        intent.putExtra("startDeviceFragment", true);
                        intent.putExtra("bindDevicesEntity", bindDevicesEntity);
                        startActivityForResult(intent, 2015);
                    }
                } else if (status == 212) {
                    //参数错误
                    showShortToast(R.string.network_parameter_error);
                } else if (status == 302) {
                    //档案已删除
                    Intent intent = new Intent(hostActivity, SearchPlantActivity.class);
                    intent.putExtra("startDeviceFragment", true);
                    intent.putExtra("bindDevicesEntity", bindDevicesEntity);
                    startActivityForResult(intent, 2005);
                } else {
                    //服务器异常
                    showShortToast(getString(R.string.network_request_failed));
                }
            }
        });
    }

    /**
     * 绑定设备列表适配器
     */
    private void initAdapter() {
        // The list created here is the one passed to the adapter. setDeviceList, removeDevice and
        // the sync all change this same instance rather than assigning a new list.
        bindDevices = new ArrayList<>();
        deviceAdapter = new BindDevicesAdapter(hostActivity, bindDevices);
        // topView becomes the adapter's header row.
        deviceAdapter.addHeader(topView);
        deviceRecyclerView.setAdapter(deviceAdapter);

        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While syncing, taps only show a hint, so the selection globals and the screen do
                // not change during a sync.
                if (isSyncing) {
                    showShortToast(getResources().getString(R.string.devicelist_sync_hint3));
                } else {
                    // The click position is used directly as the index into bindDevices.
                    BindDevicesEntity bindDevicesEntity = bindDevices.get(position);
                    if (bindDevicesEntity == null) {
                        return;
                    }
                    // These globals hold the selected device for the screens opened next. Before
                    // navigating, PLANT_TID is set to the plant's tid, or to "" when the
                    // device has no plant.
                    AppConfig.DEVICE_MAC = bindDevicesEntity.getDid();
                    AppConfig.DEVICE_TOKEN = bindDevicesEntity.getToken();
                    PlantEntity plant = bindDevicesEntity.getPlant();
                    if (plant == null) {
                        AppConfig.PLANT_TID = "";
                        //用户没有绑定档案进行跳转
                        checkPlantsAndNavigate(bindDevicesEntity);
                    } else {
                        //有档案
                        AppConfig.PLANT_TID = plant.getTid();
                        //有档案进行跳转
                        ActivityNavigator.startHomeActivity(hostActivity, bindDevicesEntity);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press offers removal through a confirm dialog; during a sync it only
                // shows a hint.
                if (isSyncing) {
                    showShortToast(getResources().getString(R.string.devicelist_sync_hint3));
                } else {
                    final BindDevicesEntity device = bindDevices.get(position);
                    new MaterialDialog.Builder(hostActivity)
                            .content(R.string.dialog_remove_device_tip)
                            .negativeText(R.string.button_cancel)
                            .positiveText(R.string.button_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The device was captured when the dialog opened. Once the
                                    // server confirms, the entry with the same did is removed.
                                    removeDevice(device);
                                }
                            })
                            .show();
                }

                // Returns false on every path.
                return false;
            }

        });
    }


    /**
     * 更新设备的token，从米家重新获取
     */
    private void updateDeviceTokens() {
        // Without a Mi Home device manager, the list is cached as it is and no tokens change.
        DeviceManager deviceManager = MiotManager.getDeviceManager();
        if (deviceManager == null) {
            dataKeeper.put("bindDeviceBaseDataEntity", bindDevices);
            return;
        }
        try {
            MiotManager.getDeviceManager().getRemoteDeviceList(new DeviceManager.DeviceHandler() {
                @Override
                public void onSucceed(List<AbstractDevice> list) {
                    // Each Mi Home device with an address and a device object gives its token to
                    // the first bound entry whose did equals that address. Bound entries with no
                    // match keep their tokens.
                    abstractDevices = list;
                    //GET 设备列表成功后
                    int listSize = list.size();
                    int deviceSize = bindDevices.size();
                    for (int index = 0; index < listSize; index++) {
                        AbstractDevice abstractDevice = list.get(index);
                        if (abstractDevice == null || abstractDevice.getAddress() == null || abstractDevice.getDevice() == null) {
                            continue;
                        }

                        //米家设备地址
                        String deviceAddress = abstractDevice.getAddress();


                        //本地存储的设备列表数据里面 匹配的设备token进行更新
                        for (int innerIndex = 0; innerIndex < deviceSize; innerIndex++) {
                            BindDevicesEntity bindDevicesEntity = bindDevices.get(innerIndex);
                            if (bindDevicesEntity == null) {
                                continue;
                            }
                            //如果本地匹配到了 就更新token
                            if (deviceAddress.equals(bindDevicesEntity.getDid())) {
                                bindDevicesEntity.setToken(abstractDevice.getDevice().getDeviceToken());
                                break;
                            }
                        }

                    }
                    // Caching after the merge means a later failed request shows the entries with
                    // the refreshed tokens.
                    dataKeeper.put("bindDeviceBaseDataEntity", bindDevices);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // On failure the list is cached with its existing tokens, and the error code
                    // and message are logged.
                    dataKeeper.put("bindDeviceBaseDataEntity", bindDevices);
                    Logger2.debug("mijia devices errCode:+" + errCode + "errMsg：" + errMsg);
                }
            });
        } catch (MiotException e) {
            // A thrown MiotException schedules message 6 after 300 ms, which retries while the
            // fragment is started, until syncRetryCount reaches 3.
            handler.sendEmptyMessageDelayed(6, 300);
            e.printStackTrace();
        }
    }

    /**
     * 获取已经绑定的设备列表
     */
    private void loadBindDevices() {
        // Requests the bound devices. Both callbacks end the refresh spinners first, whatever the
        // outcome.
        AppHttp.postDevice("device", "GET", "device", null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                stopRefresh();
                //请求失败时使用缓存的设备列表
                try {
                    // On a network failure the cached list is shown. A failed cast is logged and
                    // leaves the current list untouched.
                    List<BindDevicesEntity> devicesEntities = (List<BindDevicesEntity>) dataKeeper.get("bindDeviceBaseDataEntity");
                    setDeviceList(devicesEntities);
                } catch (Exception e) {
                    Logger2.debug("devicesEntities cast List<BindDevicesEntity> error:" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String response) {
                stopRefresh();
                BaseDataEntity deviceEntity = AppHttp.parseData(hostActivity, response);
                if (deviceEntity == null) {
                    setListVisible(false);
                    return;
                }
                // Status 100 replaces the list and then caches it, either directly or after
                // updateDeviceTokens merges the Mi Home tokens, depending on the flavor check.
                // Status 203 sends message 1 after 1000 ms, 301 clears the list, and any other
                // status or an unparseable response shows the tip page.
                int status = deviceEntity.getStatus();
                if (status == 100) {
                    List<BindDevicesEntity> data = JsonUtils.parseArray(deviceEntity.getData(), BindDevicesEntity.class);
                    setDeviceList(data);

                    if ("vegtrug".equalsIgnoreCase("google")) {
                        //Google 版本从米家获取设备列表后更新设备的 token
                        updateDeviceTokens();
                    } else {
                        //直接存入缓存
                        dataKeeper.put("bindDeviceBaseDataEntity", bindDevices);
                    }
                } else if (status == 203) {
                    //稍后重试
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else if (status == 301) {
                    //没有数据
                    setDeviceList(null);
                } else {
                    //显示提示页面
                    setListVisible(false);
                }

            }
        });
    }

    /**
     * 从平台删除设备
     *
     * @param deviceEntity 要删除的设备
     */
    private void removeDevice(BindDevicesEntity deviceEntity) {
        // A null entry or an empty did fails at once with a toast, and no request is sent.
        if (deviceEntity == null) {
            showShortToast(R.string.common_remove_failed);
            return;
        }
        final String deviceId = deviceEntity.getDid();

        if (TextUtils.isEmpty(deviceId)) {
            showShortToast(R.string.common_remove_failed);
            return;
        }


        // Sends a DELETE for ble/<did>. The did is captured as final so the callback can match the
        // entry to remove.
        AppHttp.postDevice("device", "DELETE", "ble/" + deviceId, null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                showShortToast(R.string.common_remove_failed);
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(hostActivity, response);
                if (baseDataEntity == null) {
                    showLongToast(R.string.common_remove_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                // On status 100 only the first entry with the same did is removed. If the list is
                // then empty, a refresh reloads it from the server so the screen switches
                // according to that answer.
                if (status == 100) {
                    showShortToast(R.string.common_remove_success);
                    for (int index = 0; index < bindDevices.size(); index++) {
                        BindDevicesEntity removed = bindDevices.get(index);
                        if (removed != null && deviceId.equals(removed.getDid())) {
                            bindDevices.remove(index);
                            break;
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                    if (bindDevices != null && bindDevices.size() == 0) {
                        refreshLayout.beginRefreshing();
                    }
                } else if (status == 301) {
                    showShortToast(R.string.device_not_found);
                } else {
                    showShortToast(R.string.common_remove_failed);
                }
            }
        });
    }

    /**
     * A null or empty argument clears the entries and shows the tip page. Otherwise the contents
     * are replaced in place, the list is shown and the adapter is notified.
     */
    private void setDeviceList(List<BindDevicesEntity> devicesEntities) {
        bindDevices.clear();
        if (devicesEntities != null && devicesEntities.size() > 0) {
            setListVisible(true);
            bindDevices.addAll(devicesEntities);
            deviceAdapter.notifyDataSetChanged();
        } else {
            setListVisible(false);
        }
    }


    /**
     * Any DeviceEvent received restarts the list refresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        refreshLayout.beginRefreshing();
    }


    /**
     * Every pull loads the device list. The flavor checks decide whether location logging,
     * weather, the banner and the update check also run.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadBindDevices();
        if ("vegtrug".equalsIgnoreCase("google")) {
            logLocation();
        }
        if ("vegtrug".equalsIgnoreCase("mainland")) {
            refreshWeather();
            //获取banner
            getBanner();
            //查询是否有新的版本升级
            checkAppUpdate();

        }


    }

    private void logLocation() {
        boolean hasPermission = PermissionUtils.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (hasPermission && AppConfig.LATITUDE != null) {
            Double longitude = AppConfig.LONGITUDE;
        }
    }

    /**
     * 刷新天气
     */
    private void refreshWeather() {
        //1 拿权限拿地址 2 没拿到请下拉刷新 3.确定位置、天气 请求
        if (!PermissionUtils.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // Without the location permission, the weather line becomes a prompt. Its click opens
            // the permission dialog and tells the user to pull to refresh afterwards, because the
            // weather is only requested during a refresh.
            weatherDesc.setText("请打开定位权限");
            weatherDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.showPermissionDialog(hostActivity, "获取天气信息需要开启[定位权限]\n请点击\"设置\"-\"权限管理\"-开启定位权限。");
                    weatherDesc.setText("打开定位权限后,请下拉刷新");

                }
            });
        } else if (AppConfig.LATITUDE != null && AppConfig.LONGITUDE != null) {
            //具备权限，而且有经纬度,则直接请求天气
            fetchWeather();
        } else {
            // With the permission but no coordinates yet, the click handler is removed and the
            // line shows that location is being found.
            weatherDesc.setOnClickListener(null);

            Logger2.warn("longitude | latitude is null");
            //具备权限,而经纬度为空的情况下显示正在定位
            weatherDesc.setText("正在定位...");
        }

    }

    private void showLocationFailed() {
        weatherDesc.setVisibility(View.VISIBLE);
        weatherDesc.setText("定位获取失败,点击重试");
        weatherDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherDesc.setText("正在定位...");
            }
        });

    }


    private void fetchWeather() {
        // Removes any earlier click handler, so once data is requested the weather line no longer
        // reacts to taps.
        weatherDesc.setOnClickListener(null);
        AppHttp.postDevice("weather", "GET", "weather", null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                Logger2.warn("getWeather onFailure");
                // A failed request hides the whole weather row.
                weatherLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(hostActivity, response);
                if (baseDataEntity != null && baseDataEntity.getStatus() == 100) {
                    String data = baseDataEntity.getData();
                    CurrentWeatherEntity weatherEntity = JsonUtils.parseObject(data, CurrentWeatherEntity.class);
                    if (weatherEntity != null) {
                        CurrentWeatherEntity.LocationEntity location = weatherEntity.getLocation();
                        // showText starts as the place and is replaced by the weather text when
                        // weather is present. For example, desc "Sunny", temperature 25 and wind
                        // "Breeze" give " Sunny 25℃  Breeze". With no location and no weather, the
                        // text stays empty and the row is hidden.
                        String showText = "";
                        if (location != null) {
                            String place = location.getPlace();
                            showText = place;
                            // The place goes to the separate address view, followed by a
                            // separator, before the weather text.
                            weatherAddress.setText(place + "   |  ");
                        }
                        CurrentWeatherEntity.WeatherEntity weather = weatherEntity.getWeather();
                        if (weather != null) {
                            String descUrl = weather.getDesc_url();
                            if (!TextUtils.isEmpty(descUrl)) {
                                // The icon is shown at 20 dp only when the description URL is
                                // non-empty; otherwise it is hidden.
                                weatherIcon.setVisibility(View.VISIBLE);
                                FrescoImageUtils.displayImageDP(descUrl, weatherIcon, 20);
                            } else {
                                weatherIcon.setVisibility(View.GONE);
                            }
                            String desc = weather.getDesc();
                            String wind = weather.getWind();
                            showText = " " + desc + " " + weather.getTemperature() + "℃  " + wind;
                        }
                        if (!TextUtils.isEmpty(showText)) {
                            weatherLayout.setVisibility(View.VISIBLE);
                            weatherDesc.setText(showText);
                        } else {
                            weatherLayout.setVisibility(View.GONE);
                        }
                    } else {
                        weatherLayout.setVisibility(View.GONE);
                    }
                } else {
                    weatherLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 检查新版本
     */
    private void checkAppUpdate() {
        //检查软件升级的状态
        AppUpdateManager.getInstance().checkAppNewVersion(3052, new UpdateCallback() {
            // On success the update dialog is shown. Its download button needs the write-storage
            // permission and otherwise shows the permission dialog.
            @Override
            public void onSuccess(UpdateAppEntity updateAppEntity) {
                Logger2.debug("--------checkSoftwareUpdate-----onSuccess");
                AppUpdateManager.getInstance().showUpdateDialog(hostActivity, updateAppEntity, "software", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AppUpdateManager.getInstance().downloadApk(MyApplication.getAppContext(), ResourceHelper.getString(R.string.hhcc_app_name));
                        } else {
                            PermissionUtils.showPermissionDialog(hostActivity, "更新App需要开启[读写手机存储]权限\n请点击\"设置\"-\"权限管理\"-开启[读写手机存储]权限。");
                        }
                    }
                });
            }

            @Override
            public void onFaild(int errorCode) {
                // A failed update check is only logged.
                Logger2.warn("checkSoftwareUpdate errorCode:" + errorCode);
            }
        });
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more for both layouts.
        return false;
    }


    /**
     * Matches the request code 9 that the plus button passes to requestPermissions.
     */
    private static final int PERMISSION_REQUEST_LOCATION_CODE = 9;

    @Override
    public void onClick(View v) {
        // The intent carries the current bound device list, cast to Serializable. Only the three
        // add-icon cases start it.
        Intent intent = new Intent(hostActivity, AddDeviceActivity.class);
        intent.putExtra("bindBleDeviceList", (Serializable) bindDevices);
        switch (v.getId()) {
            case R.id.iv_adddevice_chazi:
                intent.putExtra("type", "icon_flowercare");
                startActivity(intent);
                break;
            case R.id.iv_adddevice_lyhp:
                intent.putExtra("type", "lyhp");
                startActivity(intent);
                break;
            case R.id.iv_adddevice_thermometer:
                //温度计
                intent.putExtra("type", "thermometer");
                startActivity(intent);
                break;
            // Toggles the sync. Starting needs a non-empty list and Bluetooth turned on; otherwise
            // it returns before any state changes.
            case R.id.title_bar_share:
                //同步数据
                if (bindDevices == null || bindDevices.size() == 0) {
                    return;
                }
                if (!isSyncing) {
                    //开始同步
                    boolean bluetoothOpened = HhccBleClient.getInstance().isBluetoothOpened();
                    if (!bluetoothOpened) {
                        showLongToast(getResources().getString(R.string.open_ble_retry));
                        return;
                    }

                    Answers.getInstance().logCustom(new CustomEvent("SyncAllData")
                            .putCustomAttribute("type", "syncDataBtnTouched"));
                    // isSyncing is set before resetSyncState because handler message 2 and every
                    // later step check it.
                    isSyncing = true;
                    syncIndex = 0;
                    shareButton.setText(getResources().getString(R.string.devicelist_nav_sync_stop));
                    resetSyncState();
                } else {
                    //停止同步

                    Answers.getInstance().logCustom(new CustomEvent("SyncAllData")
                            .putCustomAttribute("result", "canceled"));
                    // Clearing isSyncing first makes pending messages and callbacks already under
                    // way see the stop. They then mark the row as paused or reset it instead of
                    // moving on.
                    isSyncing = false;
                    shareButton.setText(getResources().getString(R.string.devicelist_nav_sync));
                    // Sets the current row back to 0 and disconnects the device being synced.
                    syncState(0);//重置同步状态
                    disconnectBle();
                    syncIndex = 0;
                }
                // The button text just changed, so the text size is measured again.
                adjustShareTextSize();
                // Pull-to-refresh is turned off during a sync, because a reload clears and refills
                // bindDevices while syncIndex points into it.
                setPullDownRefreshEnabled(!isSyncing);
                break;
            case R.id.view_device_trans:
                // A mask tap hides the popup only when it is shown or showing.
                if (isSearchPopupShown) {
                    hideSearchPopup();
                }
                break;
        }
    }

    /**
     * 根据行数调整同步按钮的文字大小
     */
    private void adjustShareTextSize() {
        // Posted so that getLineCount reads the layout of the new text. More than one line gives
        // 10 sp; otherwise 12 sp.
        shareButton.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = shareButton.getLineCount();
                if (lineCount > 1) {
                    shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        });
    }


    /**
     * 隐藏搜索框，带动画
     */
    private void hideSearchPopup() {
        // The button and mask are disabled before the reverse slide, from 50 dp down to 70 dp
        // above. At the end the popup and mask are hidden, the plus icon comes back and the flag
        // is cleared.
        moreButton.setEnabled(false);
        transparentMask.setEnabled(false);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(searchPopupView, "translationY", DisplayUtils.dpToPx(hostActivity, 50f), -DisplayUtils.dpToPx(hostActivity, 70f));
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSearchPopupShown = false;
                moreButton.setEnabled(true);

                moreButton.setImageResource(R.drawable.std_tittlebar_add);
                transparentMask.setVisibility(View.GONE);
                searchPopupView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationY.setDuration(DURATION).start();
    }

    /**
     * 重置所有设备的同步状态，并开始同步第一台设备
     */
    private void resetSyncState() {
        // Sets every entry back to state 0 and refreshes each row, then sends message 2, which
        // starts the walk with the first device.
        synchronized (this) {
            if (bindDevices != null) {
                for (int index = 0; index < bindDevices.size(); index++) {
                    bindDevices.get(index).setSyncState(0);
                    deviceAdapter.update(index);
                }
            }
            // -1 because the handler's case 2 increments the index before syncNextDevice, which
            // makes the first device index 0.
            syncIndex = -1;
            handler.sendEmptyMessage(2);
        }
    }

    private void setPullDownRefreshEnabled(boolean enabled) {
        // loopBanner is null when the header was never set up, so it is only touched when present.
        if (loopBanner != null) {
            loopBanner.setEnabled(enabled);
        }
        refreshLayout.setPullDownRefreshEnable(enabled);
        tipRefreshLayout.setPullDownRefreshEnable(enabled);

    }


    /**
     * 更新当前同步设备的同步状态
     */
    public void syncState(int syncState) {
        // Codes from the calls in this class are 0 reset, 1 connecting, 2 synced, 3 paused, 4
        // connection failed, 5 no network, 6 upload failed and 7 sync failed. State 2 also reports
        // success for syncDid to the BLE client and disconnects. The row refreshed is the one at
        // syncIndex.
        if (syncState == 2) {
            HhccBleClient.getInstance().syncHistoryDataSuccess(syncDid);
            disconnectBle();
        }
        if (currentDevice != null) {
            currentDevice.setSyncState(syncState);
        }
        deviceAdapter.update(syncIndex);
    }

    private void disconnectBle() {
        HhccBleClient.getInstance().disConnect(syncDid);
    }

    /**
     * 同步 syncIndex 对应的设备，全部设备处理完后结束同步
     */
    private void syncNextDevice() {
        // Does nothing once the sync has stopped or there is no list, so a message 2 sent late
        // does not restart it.
        if (!isSyncing || bindDevices == null) {
            return;
        }
        if (syncIndex < bindDevices.size()) {
            currentDevice = bindDevices.get(syncIndex);
            syncDid = currentDevice.getDid();
            syncToken = currentDevice.getToken();

            // The model "hhcc.bleflowerpot.v2" uses FLOWERPOT_V2; any other model uses
            // FLOWERCARE_V1.
            if ("hhcc.bleflowerpot.v2".equals(currentDevice.getModel())) {
                productType = BleProduct.ProductType.FLOWERPOT_V2;
            } else {
                productType = BleProduct.ProductType.FLOWERCARE_V1;
            }
            connectTryCount = 0;
            // A device synced less than an hour ago is skipped. For example, a stime 40 minutes
            // old gives 2,400,000 ms, which is below 3,600,000, so the row shows synced and
            // message 2 moves on. An stime that cannot be parsed is logged, and the device is
            // synced normally.
            if (!TextUtils.isEmpty(currentDevice.getStime())) {
                try {
                    Date date = DateUtils2.toLocalDate(currentDevice.getStime());
                    long syncTime = date.getTime();
                    long now = System.currentTimeMillis();
                    if ((now - syncTime) < DateUtils.HOUR_IN_MILLIS) {
                        //上次同步时间少于1小时，显示最近已同步
                        syncState(2);
                        handler.sendEmptyMessage(2);//开始同步下一台设备
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            connectAndSync();
        } else {
            //全部设备同步结束
            isSyncing = false;
            // After the last device, pull-to-refresh comes back, the button text is restored, the
            // index goes back to 0 and a success event is logged.
            setPullDownRefreshEnabled(true);
            shareButton.setText(R.string.devicelist_nav_sync);
            syncIndex = 0;
            Answers.getInstance().logCustom(new CustomEvent("SyncAllData")
                    .putCustomAttribute("result", "success"));
            Logger2.debug("无可连接同步设备");
        }
    }


    /**
     * 连接设备，开始同步，更新状态
     */
    private void connectAndSync() {
        // If the sync stopped while this step was pending, the row is marked paused and nothing
        // connects.
        if (!isSyncing) {
            syncState(3);//同步已暂停
            return;
        }
        boolean bluetoothOpened = HhccBleClient.getInstance().isBluetoothOpened();
        // With Bluetooth off, the device is marked as connection failed and message 2 moves
        // straight to the next one.
        if (!bluetoothOpened) {
            showLongToast(getResources().getString(R.string.open_ble_retry));
            syncState(4);//同步状态改成：连接失败
            handler.sendEmptyMessage(2);//开始同步下一台设备
            return;
        }
        syncState(1);//同步状态改成：连接中
        Logger2.debug("开始连接设备 mac:" + syncDid + " productType:" + productType);
        // Connects with the chosen product type, did and token. A response code of 0 means
        // connected and starts the history sync.
        HhccBleClient.getInstance().connect(productType, syncDid, syncToken
                , new SecurityConnectBleResponse() {
                    @Override
                    public void onResponse(int i, Bundle bundle) {
                        if (i == 0) {
                            Logger2.debug("连接成功，开始同步数据");
                            startHistorySync();
                        } else {
                            // A failure that arrives after a stop only resets the row to 0.
                            if (!isSyncing) {
                                syncState(0);//重置同步状态
                            } else {
                                Logger2.debug("连接失败 code:" + i);
                                // The first failure with a token sets the token to null and sends
                                // message 5 after 3000 ms. A failure of that retry finds the token
                                // empty, marks state 4 and sends message 2 after 1000 ms. So each
                                // device gets at most two connection attempts.
                                if (TextUtils.isEmpty(syncToken)) {
                                    syncState(4);//同步状态改成：连接失败
                                    Logger2.debug("连接失败 重试 1 次亦然失败");
                                    handler.sendEmptyMessageDelayed(2, 1000);
                                } else {
                                    //清空 token 后重试连接
                                    syncToken = null;
                                    connectTryCount++;
                                    Logger2.debug("连接失败 connectTryCount:" + connectTryCount);
                                    handler.sendEmptyMessageDelayed(5, 3000);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 开启同步任务
     */
    private void startHistorySync() {
        // If the sync stopped before the history sync begins, the row is marked paused and the
        // device is not read.
        if (!isSyncing) {
            syncState(3);//同步已暂停
            return;
        }
        Logger2.debug("历史数据开始同步");
        HhccBleClient.getInstance().startSyncHistoryData(syncDid, new SyncHistoryDataResponse() {
                    //历史数据同步进度
                    @Override
                    public void onProgress(int processedPackage, int totalPackage) {
                        // Percentage of packages received, only logged; for example 3 of 12
                        // packages gives 25. If the user stopped the sync, the device is
                        // disconnected and marked paused.
                        int progress = (int) (processedPackage / (double) totalPackage * 100);
                        Logger2.debug("历史数据同步中：" + progress);
                        if (!isSyncing) {
                            Logger2.debug("历史数据【暂停】同步中：" + progress);
                            disconnectBle();
                            syncState(3);//同步已暂停
                        }
                    }

                    //历史数据同步结果回调
                    @Override
                    public void onSuccess(long rtc, String headerBase64, String historyBase64) {
                        // If either Base64 text is empty there is nothing to upload, so the device
                        // is counted as synced and the next one starts.
                        if (TextUtils.isEmpty(headerBase64) || TextUtils.isEmpty(historyBase64)) {
                            syncState(2);//同步成功
                            Logger2.debug("历史数据同步成功");
                            handler.sendEmptyMessage(2);//开始同步下一台设备
                            return;
                        }
                        // Otherwise the data goes to uploadHistory, which is then responsible for
                        // sending the next-device message.
                        uploadHistory(rtc, headerBase64, historyBase64);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        // A failed history read disconnects the device, marks it as sync failed
                        // and moves to the next device.
                        disconnectBle();
                        syncState(7);//同步状态修改为：同步失败
                        Logger2.debug("历史数据同步失败 errorMsg:" + errorMsg);
                        handler.sendEmptyMessage(2);//开始同步下一台设备
                    }
                }
        );
    }

    /**
     * 上传历史数据到后台
     *
     * @param rtc           rtc
     * @param headerBase64  作为 header 上传
     * @param historyBase64 作为 history 上传
     */
    private void uploadHistory(long rtc, String headerBase64, String historyBase64) {
        // With no network the row is marked as not uploaded and the walk moves on. This is checked
        // before isSyncing, so it applies even after a stop.
        if (!AppHttp.isNetworkAvailable(hostActivity)) {
            syncState(5);//无网络，未上传
            handler.sendEmptyMessage(2);//开始同步下一台设备
            return;
        }
        // After a stop, the row is marked paused and no message 2 is sent, so the walk ends here.
        if (!isSyncing) {
            //暂停跳出循环
            syncState(3);//同步已暂停
            return;
        }
        // The upload body has the keys history, rtc and header.
        JSONObject param = new JSONObject();
        param.put("history", historyBase64);
        param.put("rtc", rtc);
        param.put("header", headerBase64);
        // POSTs the body to ble/<did>/history for the device being synced.
        AppHttp.postDevice("device", "POST", "ble/" + syncDid + "/history", param, new StringCallback() {
            @Override
            public void onFail(Call call, IOException error) {
                syncState(6);//同步状态改成：上传失败
                Logger2.debug("历史数据上传失败");
                handler.sendEmptyMessage(2);//开始同步下一台设备
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(hostActivity, response);
                if (baseDataEntity == null) {
                    // An unparseable response counts as an upload failure and moves on to the next
                    // device.
                    showLongToast("数据上传失败");
                    syncState(6);//同步状态改成：上传失败
                    handler.sendEmptyMessage(2);//开始同步下一台设备
                } else {
                    int status = baseDataEntity.getStatus();
                    // Status 100 or 110 counts as uploaded. stime is set to now as a UTC string,
                    // so syncNextDevice skips this device for the next hour. Every parsed
                    // response, success or not, sends message 2.
                    if (status == 100 || status == 110) {
                        syncState(2);//同步成功
                        if (bindDevices != null) {
                            currentDevice = bindDevices.get(syncIndex);
                            if (currentDevice != null) {
                                currentDevice.setStime(DateUtils2.fromTime2UTC(System.currentTimeMillis()));//上次成功同步时间
                            }
                        }
                        Logger2.debug("历史数据上传成功");
                    } else {
                        syncState(6);//同步状态改成：上传失败
                        Logger2.debug("历史数据上传失败 status:" + status);
                    }
                    handler.sendEmptyMessage(2);//开始同步下一台设备
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION_CODE:
                // A granted location permission toggles the popup the same way the plus button
                // does, with the button disabled until the animation ends. A denial shows the
                // permission dialog.
                if (PermissionUtils.checkPermissionsResult(grantResults)) {
                    moreButton.setEnabled(false);
                    if (isSearchPopupShown) {
                        hideSearchPopup();
                    } else {
                        isSearchPopupShown = true;
                        showSearchPopup();
                    }
                } else {
                    PermissionUtils.showPermissionDialog(hostActivity, getString(R.string.permission_request_location_tip));
                }
                break;
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisible, boolean isInitiallyVisible) {
        super.onVisibilityChangedToUser(isVisible, isInitiallyVisible);
        //界面不可见时，隐藏弹出框
        if (!isVisible && handler != null) {
            // When the fragment becomes hidden, message 3 hides the popup 300 ms later.
            handler.sendEmptyMessageDelayed(3, 300);
        }
    }

    @Override
    public void onStop() {
        // Clearing isStarted stops further retries from messages 1 and 6 while the fragment is
        // stopped.
        isStarted = false;
        super.onStop();
    }


    @Override
    public void onStart() {
        // Set before super.onStart, so retries are allowed again. The popup and mask are hidden
        // and the plus button is enabled again with its plus icon.
        isStarted = true;
        super.onStart();
        searchPopupView.setVisibility(View.GONE);
        transparentMask.setVisibility(View.GONE);

        moreButton.setEnabled(true);

        moreButton.setImageResource(R.drawable.std_tittlebar_add);
    }

}
