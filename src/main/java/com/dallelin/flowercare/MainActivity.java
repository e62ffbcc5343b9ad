/*
 * Hosts the main screen: a ViewPager of device, plant and user-center fragments, with a row of tab
 * labels kept in step with the pager in both directions through selectedTab. onCreate must call
 * initView before setupListeners and initData, since both use the pager and tab views it looks up.
 * Push messages arrive on the launch intent and through a permission-guarded broadcast receiver,
 * and both routes end in handlePushIntent. That receiver is registered in initData and
 * unregistered in onDestroy. Every activity start passes through shouldStartActivity, which drops
 * a second request for the same target made within 500 ms.
 */
package com.dallelin.flowercare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dallelin.flowercare.activitys.login.WelcomeActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.fragments.DeviceFragment;
import com.dallelin.flowercare.fragments.PlantFragment;
import com.dallelin.flowercare.fragments.UserCenterFragment;
import com.dallelin.flowercare.utils.PushMessageHandler;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.Manifest;
import com.dallelin.vegtrug.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

    private ViewPager viewPager;

    /**
     * Pages in pager order, filled once by initFragments. Index 0 is the device page, which the
     * back button and permission results target.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * tab 控件数组需要在 {@link #initTabs()}中进行初始化。
     */
    private TextView[] tabs;

    /**
     * Index of the tab marked selected. It starts at 0 to match initTabs selecting tabs[0], and
     * only selectedTab changes it.
     */
    private int currentTab = 0;


    /**
     * Uptime in ms and key (component class name or action) of the last start request seen by
     * shouldStartActivity. Both are recorded even when that request was blocked.
     */
    private long lastIntentTime;
    private String lastIntentClass;

    private TextView tabDevice;
    private TextView tabPlant;
    private TextView tabCommunity;
    private TextView tabShop;
    private TextView tabUser;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap the context with the saved locale before super attaches it, so this activity's
        // resources resolve in that language.
        Context context = LocaleUtils.setLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        initPreferences();
        // Must run before setupListeners and initFragments, which dereference the pager and tab
        // views found here.
        initView();
        setupListeners();
        // Registers the push receiver that onDestroy unregisters, and handles any push extras
        // carried by the launch intent.
        initData();
        registerPush();
    }

    private void initView() {
        viewPager = findViewById(R.id.main_viewpager);
        // Keeps up to four pages on each side alive, more than the three fragments, so switching
        // tabs does not destroy page views.
        viewPager.setOffscreenPageLimit(4);
        initTabs();
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab row here. Taps go the other way, through selectedTab to
                // setCurrentItem.
                selectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(0);
            }
        });
        tabPlant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(1);
            }
        });
        tabCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(2);
            }
        });
        tabShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(3);
            }
        });
        tabUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user tab is always last: index 2 with three tabs, 4 with five.
                selectedTab(tabs.length - 1);
            }
        });
    }

    private void initData() {
        initFragments();
        registerPushReceiver();
        handlePushIntent(getIntent());
    }

    private void initPreferences() {

    }

    private void initFragments() {
        DeviceFragment tabHome = new DeviceFragment();
        fragments.add(tabHome);

        // 植物
        PlantFragment tabIrrigate = new PlantFragment();
        fragments.add(tabIrrigate);

        // 我的
        UserCenterFragment tabMe = new UserCenterFragment();
        fragments.add(tabMe);

        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for a
        // position, so after a restore the shown page may not be the list entry (see
        // onRequestPermissionsResult).
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }


        };
        viewPager.setAdapter(adapter);
    }

    void initTabs() {
        tabDevice = findViewById(R.id.tab_tv_device);
        tabPlant = findViewById(R.id.tab_tv_plant);
        tabUser = findViewById(R.id.tab_tv_user);
        tabCommunity = findViewById(R.id.tab_tv_community);
        tabShop = findViewById(R.id.tab_tv_shop);

        // The five-tab layout applies only to the mainland flavor. With FLAVOR "vegtrug" the else
        // branch builds three tabs, and the community and shop views are not made visible here.
        if ("mainland".equals(BuildConfig.FLAVOR)) {
            View commLayout = findViewById(R.id.tab_tv_community_layout);
            commLayout.setVisibility(View.VISIBLE);

            tabShop.setVisibility(View.VISIBLE);
            this.tabs = new TextView[5];
            this.tabs[0] = tabDevice;
            this.tabs[1] = tabPlant;
            this.tabs[2] = tabCommunity;
            this.tabs[3] = tabShop;
            this.tabs[4] = tabUser;

        } else {

            this.tabs = new TextView[3];
            this.tabs[0] = tabDevice;
            this.tabs[1] = tabPlant;
            this.tabs[2] = tabUser;
        }

        // Matches currentTab's initial value of 0.
        this.tabs[0].setSelected(true);
    }

    public void selectedTab(int index) {
        // A call for the current index does nothing, so repeated taps or callbacks for the shown
        // page change no state.
        if (index != this.currentTab) {
            viewPager.setCurrentItem(index, true);
            // Deselect the old tab before selecting the new one, then record the new index.
            this.tabs[currentTab].setSelected(false);
            this.tabs[index].setSelected(true);
            currentTab = index;
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {// 在首页时按返回键等同于按主页键，隐藏程序
            // Starting the home screen sends this task to the background instead of finishing the
            // activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

        } else {
            // On any other page, Back returns to the first tab instead of leaving.
            selectedTab(0);
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerPushReceiver, called from initData.
        unregisterPushReceiver();
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {// 跳转到欢迎页面
            startActivity(new Intent(this, WelcomeActivity.class));
            // Checked for any requestCode. Finishing means Back from the welcome screen does not
            // return here.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 注册小米推送
     */
    private void registerPush() {
        String userId = AppConfig.USER_ID;
        Logger2.d("registerPush hhccUid:" + userId);

        String language = LanguageUtils.getLanguage();
        // The account is the user id, "_" and the language, e.g. "abc" and "en" give "abc_en".
        MiPushClient.setUserAccount(getApplicationContext(), userId + "_" + language, "");
        //通过一个topic（按语言去订阅），发送一条push消息到所有订阅了这个topic的设备上。
        MiPushClient.subscribe(getApplicationContext(), language, "");
    }


    /**
     * Reacts only to the PUSH_MSG action and ignores any other.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.dallelin.flowercare.PUSH_MSG".equals(intent.getAction())) {
                handlePushIntent(intent);
            }

        }
    };

    private void registerPushReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallelin.flowercare.PUSH_MSG");

        // Only senders holding the MIPUSH_RECEIVE permission can deliver to this receiver. The
        // null handler runs onReceive on the main thread.
        registerReceiver(pushReceiver, intentFilter, Manifest.permission.MIPUSH_RECEIVE, null);
    }

    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for request code 9 are passed on to the first page's fragment.
        if (requestCode == 9) {

            // Finds the instance FragmentPagerAdapter attached at position 0 by its
            // "android:switcher:<pager id>:<position>" tag. After a restore this can differ from
            // fragments.get(0), which is only the fallback.
            Fragment attached = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
            if (attached != null) {
                attached.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (fragments != null && fragments.get(0) != null) {
                fragments.get(0).onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        }
    }


    /**
     * 处理推送message
     */
    private void handlePushIntent(Intent intent) {
        // Both extras must be non-empty before parsing. For example, a message without a
        // description is ignored.
        if (intent == null) {
            return;
        }

        String pushMessageString = intent.getStringExtra("PushMessage");
        String description = intent.getStringExtra("description");
        if (!TextUtils.isEmpty(pushMessageString) && !TextUtils.isEmpty(description)) {
            Logger2.d("pushMsgString:" + pushMessageString);
            PushMessageHandler.parsePushMessage(this, pushMessageString, description);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity.startActivity funnels into this method, so plain starts and starts for a result
        // are both throttled. A blocked request is dropped without notice.
        if (shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }


    /**
     * 限制快速启动Activity
     *
     * @param intent 要启动的Intent
     * @return true ：允许启动；  false：禁止启动
     */
    protected boolean shouldStartActivity(Intent intent) {
        boolean start = true;
        String currentIntent;
        // The throttle key is the target class, or the action for an implicit intent. An intent
        // with neither is always allowed and is not recorded.
        if (intent.getComponent() != null) {
            currentIntent = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() == null) {
                return true;
            }
            currentIntent = intent.getAction();
        }

        // Blocks the same key within 500 ms of the previous request. The time is updated even on a
        // block, so requests for one class at 1000, 1300 and 1700 ms give allow, block, block.
        if (currentIntent.equals(lastIntentClass) && lastIntentTime >= SystemClock.uptimeMillis() - 500) {
            start = false;
        } else {
            start = true;
        }
        lastIntentClass = currentIntent;
        lastIntentTime = SystemClock.uptimeMillis();
        return start;
    }


}
