/*
 * Builds the user-center screen: a profile header, settings rows that each open an activity, a
 * dialog or a toast, and a Celsius/Fahrenheit toggle. initData opens the two DataKeeper stores,
 * restores the temperature unit and language label, and starts a refresh. Each refresh runs
 * loadUserInfo, which posts a user lookup. On success it shows the profile and caches it;
 * otherwise it falls back to the cached copy. A UserInfoChangeEvent starts another refresh. The
 * rows and callbacks share userInfo, portraitUrl and the global AppConfig nickname and temperature
 * symbol.
 */
package com.dallelin.flowercare.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.activitys.setting.SwitchLanguageActivity;
import com.dallelin.flowercare.activitys.user.AboutActivity;
import com.dallelin.flowercare.activitys.user.DeleteOrDownloadDataActivity;
import com.dallelin.flowercare.activitys.user.EditUserInfoActivitiy;
import com.dallelin.flowercare.activitys.user.SelectAreaActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.UserInfoEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.UserInfoChangeEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.SettingItem;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.refresh.FlavorRefreshViewHolder;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.LogUtils;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own BGARefreshLayout delegate: a pull-down refresh reloads the profile, and
 * load-more is always refused.
 */
public class UserCenterFragment extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Passed to startActivityForResult when SelectAreaActivity is opened from the change-area row.
     */
    private static final int REQUEST_CODE_SELECT_AREA = 1;

    private SimpleDraweeView userPhoto;
    private TextView userName;
    private SettingItem qaItem;
    private SettingItem rankItem;
    private SettingItem userAgreementItem;
    private SettingItem aboutItem;
    private SettingItem switchLanguageItem;
    private SettingItem clearCacheItem;
    private SettingItem changeAreaItem;
    private SettingItem deleteDataItem;
    private TextView lineSwitchLanguage, lineRateUs, lineUserAgreement;
    private RadioGroup tempRadioGroup;
    private AppCompatRadioButton tempCelsiusRadio, tempFahrenheitRadio;
    private Button quitButton;

    private BGARefreshLayout refreshLayout;

    /**
     * cacheKeeper stores the last fetched UserInfoEntity under "userInfoEntity", and
     * settingsKeeper stores "tempUnit". Both stay null until initData assigns them.
     */
    private DataKeeper cacheKeeper, settingsKeeper;

    /**
     * Null until a lookup parses a profile; while null, the edit button in the title bar does
     * nothing.
     */
    private UserInfoEntity userInfo;
    private String currentLanguage;
    /**
     * Portrait URL of the last profile shown; the avatar viewer and the edit screen read it.
     */
    private String portraitUrl;

    private boolean hasNewSoftware = false;// 是否有新版本

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    protected void initBeforeView() {
        mView.findViewById(R.id.title_bar_return)
             .setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.title_bar_title))
                .setText(ResourceHelper.getString(R.string.fragment_usercenter_page_title));

        // The shared title bar's "more" slot is reused here as the edit-profile button.
        ImageView more = mView.findViewById(R.id.title_bar_more);
        more.setVisibility(View.VISIBLE);
        more.setImageResource(R.drawable.selector_btn_edit_info);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nickname comes from the global AppConfig.nickName set in updateView, not
                // from userInfo, so both are filled by the same successful load.
                if (userInfo != null) {
                    //跳转到编辑资料界面
                    Intent intent = new Intent(hostActivity, EditUserInfoActivitiy.class);
                    intent.putExtra("name",AppConfig.nickName);
                    intent.putExtra("portrait",portraitUrl);
                    startActivityForResult(intent, 2038);
                }
            }
        });
    }

    @Override
    protected void initView() {
        userPhoto = mView.findViewById(R.id.usercenter_civ_user_photo);
        userName = mView.findViewById(R.id.usercenter_tv_user_name);

        qaItem = mView.findViewById(R.id.usercenter_si_qa);
        rankItem = mView.findViewById(R.id.usercenter_si_rank);
        userAgreementItem = mView.findViewById(R.id.usercenter_si_useragreement);
        aboutItem = mView.findViewById(R.id.usercenter_si_about);
        switchLanguageItem = mView.findViewById(R.id.usercenter_si_switch_language);
        changeAreaItem = mView.findViewById(R.id.change_area);
        deleteDataItem = mView.findViewById(R.id.delete_data);
        lineSwitchLanguage = mView.findViewById(R.id.line_switch_language);
        clearCacheItem = mView.findViewById(R.id.usercenter_si_clearcache);

        tempRadioGroup = mView.findViewById(R.id.usercenter_rg_temp);
        tempCelsiusRadio = mView.findViewById(R.id.usercenter_arb_temp1);

        tempFahrenheitRadio = mView.findViewById(R.id.usercenter_arb_temp2);

        quitButton = mView.findViewById(R.id.usercenter_btn_quit);

        lineRateUs = mView.findViewById(R.id.line_rate_us);

        lineUserAgreement = mView.findViewById(R.id.line_user_agreement);

        //BGARefreshLayout
        refreshLayout = mView.findViewById(R.id.bga_refersh);
        refreshLayout.setDelegate(this);
        // Both operands are the same literal, so this is always true and the flavor refresh header
        // is always installed.
        if("gardenapp".equalsIgnoreCase("gardenapp")){
            refreshLayout.setRefreshViewHolder(new FlavorRefreshViewHolder(hostActivity, false));
        }else {
            refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(hostActivity, false));
        }

    }

    @Override
    protected void initAfterView() {
        mView.findViewById(R.id.usercenter_civ_user_photo)
             .setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     // TextUtils.isEmpty also covers null, so the viewer opens only once a
                     // portrait URL is known.
                     if (!TextUtils.isEmpty(portraitUrl)){

                         ArrayList<String> list = new ArrayList<>();
                         // The viewer gets a single 640-pixel variant of the portrait at index 0;
                         // updateView clears the cache for this same size.
                         list.add(FrescoImageUtils.getAbsUrlPX(portraitUrl, 640));

                         Intent intent = new Intent(hostActivity, PhotoPagerActivity.class);
                         intent.putStringArrayListExtra("photoUrlList", list);
                         intent.putExtra("photoIndex", 0);

                         hostActivity.startActivity(intent);
                     }
                 }
             });

        qaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("webViewParam", "faq");
                startActivity(intent);
            }
        });

        rankItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMarket();
            }
        });

        userAgreementItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("webViewParam", "userAgreement");
                startActivity(intent);
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, AboutActivity.class);
                intent.putExtra("hasNewSoftware",hasNewSoftware);
                startActivity(intent);
            }
        });

        switchLanguageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, SwitchLanguageActivity.class);
                intent.putExtra("mCurrentLanguage",currentLanguage);
                startActivity(intent);
            }
        });

        clearCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShortToast(ResourceHelper.getString(R.string.clear_compelete));
            }
        });

        // Updates the global unit symbol, then persists it under "tempUnit", the key that initData
        // reads back on the next start.
        tempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.usercenter_arb_temp2) {
                    AppConfig.TEMPERATURE_UNIT_SYMBOL = "℉";
                } else {
                    AppConfig.TEMPERATURE_UNIT_SYMBOL = "℃";
                }

                // settingsKeeper is assigned in initData, so a change before that updates only the
                // in-memory symbol.
                if (settingsKeeper != null) {
                    settingsKeeper.put("tempUnit", AppConfig.TEMPERATURE_UNIT_SYMBOL);
                }
            }
        });

        deleteDataItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, DeleteOrDownloadDataActivity.class);
                startActivity(intent);
            }
        });

        changeAreaItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, SelectAreaActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SELECT_AREA);
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first; only the positive button acts.
                new MaterialDialog.Builder(hostActivity).content(R.string.dialog_logout_tip)
                                                        .negativeText(R.string.button_cancel)
                                                        .positiveText(R.string.button_confirm)
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

                                                                LoginUtils.getInstance().logout();

                                                                // The login intent is built by IntentUtils.loadClass
                                                                // from a relative class name, with LoginActivity
                                                                // also passed in.
                                                                Intent intent = IntentUtils.loadClass(hostActivity,".activitys.login.CustomLoginActivity", LoginActivity.class);
                                                                startActivity(intent);
                                                                // Finishing the host removes the logged-in screens
                                                                // from the back stack, so Back from the login screen
                                                                // cannot return to them.
                                                                hostActivity.finish();
                                                            }
                                                        })
                                                        .show();
            }
        });
    }

    @Override
    protected void initData() {

        // The literals differ, so this test is always true and hides the rate row, its divider and
        // the language row. The next block is also always true and shows the language row again.
        // Net result: rate-us is hidden, language switching is shown and the avatar is not
        // clickable.
        if (!"gardenapp".equalsIgnoreCase("google")) {
            rankItem.setVisibility(View.GONE);
            lineRateUs.setVisibility(View.GONE);
            lineSwitchLanguage.setVisibility(View.GONE);
            switchLanguageItem.setVisibility(View.GONE);
        }

        if("gardenapp".equalsIgnoreCase("gardenapp")){
            lineSwitchLanguage.setVisibility(View.VISIBLE);
            switchLanguageItem.setVisibility(View.VISIBLE);
            userPhoto.setClickable(false);
        }

        // The keepers are opened before beginRefreshing because the refresh leads to loadUserInfo,
        // which reads and writes cacheKeeper.
        cacheKeeper = PlantDataUtils.getDataKeeperDevice(MyApplication.getAppContext(),
                "cache");
        settingsKeeper = PlantDataUtils.getDataKeeper(MyApplication.getAppContext(), "settings");

        refreshLayout.beginRefreshing();

        // With no stored unit, the default comes from "gardenapp".equals("north"), which is false,
        // so "℃" is used and the Celsius radio is checked on first run.
        if ("℉".equals(settingsKeeper.get("tempUnit", "gardenapp".equals("north") ? "℉" : "℃"))) {
            tempFahrenheitRadio.setChecked(true);
        } else {
            tempCelsiusRadio.setChecked(true);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity.getBaseContext());

        // "language" holds the display label and "language_value" holds the chosen code, which
        // defaults to "auto".
        currentLanguage = sharedPreferences.getString("language",getString(R.string.switch_language_auto));
        String languageValue = sharedPreferences.getString("language_value","auto");

        // When the code is "auto" but the stored label is not the literal "auto" (for example, a
        // localized label saved under an earlier locale), the label is reset to the current
        // locale's auto string and saved. The row then matches the current resources.
        if(languageValue.equals("auto") && !languageValue.equals(currentLanguage)){
            currentLanguage = getString(R.string.switch_language_auto);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("language",currentLanguage);
            editor.apply();
        }

        switchLanguageItem.setDesc(currentLanguage);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        JSONObject body = new JSONObject();
        // The user lookup is keyed by the signed-in user's id.
        body.put("target", AppConfig.USER_ID);


        // The callback updates the header from the server response or from the cache; onFinish
        // stops the refresh spinner.
        AppHttp.postDevice("user", "GET", "user", body, new StringCallback() {

            @Override
            public void onSuccess(Call call, String json) {
                // A null parse shows a toast and returns before the cache fallback, so the header
                // keeps whatever it already shows.
                BaseDataEntity ec = AppHttp.parseData(hostActivity, json);
                if (ec == null) {
                    showShortToast(R.string.user_not_found);
                    return;
                }

                int status = ec.getStatus();

                // Only status 100 parses a profile. Status 301 and any other status show their
                // toasts and fall through to the cache.
                if (status == 100) {
                    userInfo = JsonUtils.parseObject(ec.getData(), UserInfoEntity.class);

                    // If the data fails to parse into an entity, control also falls through to
                    // updateViewFromCache, with no toast.
                    if (userInfo != null) {
                        //更新视图和缓存
                        updateView(userInfo);
                        // Caching after every successful load gives updateViewFromCache the most
                        // recent profile for later failures.
                        cacheKeeper.put("userInfoEntity", userInfo);

                        return;
                    }
                } else if (status == 301) {
                    showShortToast(R.string.user_not_found);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
                //未取得用户信息时，使用缓存更新视图
                updateViewFromCache();
            }

            @Override
            public void onFail(Call call, IOException e) {
                LogUtils.warn("getUserInfo failure:" + e.getLocalizedMessage());

                //使用缓存更新视图
                updateViewFromCache();
            }

            @Override
            public void onFinish() {
                // The spinner is stopped here rather than in onSuccess or onFail, so both outcomes
                // share one place.
                refreshLayout.endRefreshing();
                super.onFinish();
            }
        });
    }

    /**
     * Fills the header from a profile. A null entity is logged and ignored, and a profile without
     * a basic section leaves the header unchanged.
     */
    private void updateView(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            LogUtils.warn("updateView is null");
            return;
        }
        UserInfoEntity.BasicBean basicEntity = userInfoEntity.getBasic();

        if (basicEntity != null) {

            // This literal comparison is always true. The header therefore shows the bundled
            // square default avatar, leaves portraitUrl unchanged and disables avatar taps.
            if("gardenapp".equalsIgnoreCase("gardenapp")){
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                        .newInstance(getResources())
                        .setRoundingParams(roundingParams)
                        .build();
                userPhoto.setHierarchy(hierarchy);

                Uri uri = Uri.parse("res:///" + R.mipmap.img_default_avatar);
                userPhoto.setImageURI(uri);

                userPhoto.setClickable(false);
            }else {

                portraitUrl = basicEntity.getPortrait();

                // Clearing the 640px, 80dp and 54dp cache entries makes a changed portrait that
                // keeps the same URL load fresh instead of showing a stale cached image.
                FrescoImageUtils.clearImageCachePX(portraitUrl, 640);
                FrescoImageUtils.clearImageCacheDP(portraitUrl, 80);

                //加载用户头像
                FrescoImageUtils.clearImageCacheDP(portraitUrl, 54);
                FrescoImageUtils.displayImageDP(portraitUrl, userPhoto, 80);

                userPhoto.setClickable(true);
            }

            // The nickname is stored globally before display; the edit button later passes this
            // same value as its "name" extra.
            AppConfig.nickName = basicEntity.getNick();
            userName.setText(AppConfig.nickName);
        }
    }
    /**
     * The cast yields null when nothing has been cached yet, and updateView then just logs and
     * returns.
     */
    private void updateViewFromCache() {
        updateView((UserInfoEntity) cacheKeeper.get("userInfoEntity"));
    }

    private void openMarket() {

        try{
            // The market: scheme fails when no store app handles it. The catch then opens the same
            // listing over HTTPS, and that second call is not guarded.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.gardenapp")));
        }catch (Exception e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.gardenapp")));
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells BGARefreshLayout there is nothing more to load, so no load-more
        // footer runs.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // The initial load, a manual pull and each event-driven refresh all reach the server
        // through this single call.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangeEvent event) {
        // Events that arrive before the base fragment marks its data initialized are ignored,
        // because refreshLayout and cacheKeeper may not be set up yet.
        if (dataInitialized) {
            refreshLayout.beginRefreshing();
        }
    }

}
