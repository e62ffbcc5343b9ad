/*
 * Lets the user edit one bound plant, taken from the intent's BindDevicesEntity: its photo, its
 * alias and its monitor-day count, plus a list of care details fetched from the server. A newly
 * picked photo is uploaded as soon as it is chosen, and the returned URL is kept in newPhotoUrl. A
 * rename only changes the on-screen name until the user leaves. onBackPressed compares the
 * on-screen name and newPhotoUrl with the loaded values. It then sends the alias to the server,
 * returns the photo change, or just closes. Every successful path goes through finishWithResult,
 * which posts a DeviceEvent and returns the updated entity under "newBindDevicesEntity".
 */
package com.dallelin.flowercare.activitys.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.BaseInfoAdapter;
import com.dallelin.flowercare.activitys.device.PlantDetailActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.OptionMessage;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.SinglePlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.view.MyListView;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 编辑植物信息
 */
public class EditPlantInfoNewActivity extends BaseActivity implements View.OnClickListener {
    // 标题栏
    private TextView titleTextView;


    // 植物图片
    private AppDraweeView plantPhotoView;

    // 植物名称
    private TextView plantNameView;

    // 监测天数
    private TextView monitorDaysView;
    /**
     * Days shown in monitorDaysView; it stays 0 when no plant is passed in, and initData may
     * recompute it from plantCtime.
     */
    long monitorDays = 0;

    // 基本信息列表
    private MyListView plantInfoList;
    /**
     * Rows backing infoAdapter. It is created in initData and refilled by populateInfoItems after
     * each successful detail load; it stays null if initData returns early.
     */
    private ArrayList<OptionMessage> infoItems;
    private BaseInfoAdapter infoAdapter;

    // 全部植物信息
    private TextView allPlantInfoView;

    // 植物建立日期时间
    private String plantCtime;


    // 植物详情数据
    private SinglePlantEntity plantDetail;

    // 已选择的照片Uri
    private Uri pickedImageUri = null;
    private String unusedText;
    private MaterialDialog inputDialog;

    /**
     * Plant taken from bindDevicesEntity; the same object is changed in place, so the entity
     * returned on success carries the new alias or URL.
     */
    private PlantEntity plant;
    private BindDevicesEntity bindDevicesEntity;

    private String pid = "";
    /**
     * Alias as loaded; onBackPressed compares the on-screen name against it to decide whether a
     * server update is needed.
     */
    private String alias = "";
    private String photoUrl = "";
    /**
     * Server id used in the alias update path.
     */
    private String plantTid = "";

    /**
     * Name read back from plantNameView when leaving; the rename dialog writes only to that view.
     */
    private String newAlias = "";
    /**
     * Portrait URL returned by a successful upload; it stays empty until then, and onBackPressed
     * treats a non-empty value as a photo change.
     */
    private String newPhotoUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(240);
        setContentView(R.layout.activity_edit_plant_info_new);

    }

    @Override
    protected void initBeforeView() {

        applyTitleBarPadding(findViewById(R.id.title_bar));

        View mReturnView = findViewById(R.id.title_bar_return);
        mReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleTextView = findViewById(R.id.title_bar_title);
        titleTextView.setText(R.string.flower_menu_plant_setting);
    }

    @Override
    protected void initView() {
        // Title部分
        plantPhotoView = findViewById(R.id.editplantinfo_adv_plant_photo);
        plantNameView = findViewById(R.id.editplantinfo_tv_plant_name);
        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            plantNameView.setCompoundDrawables(null, null, null, null);
        }
        monitorDaysView = findViewById(R.id.editplantinfo_tv_monitor_day_num);

        // 列表部分
        plantInfoList = findViewById(R.id.editplantinfo_mylv_baseinfo);
        allPlantInfoView = findViewById(R.id.editplantinfo_tv_all_plant_info);

    }

    /**
     * Tapping the photo opens a camera/album menu; the chosen index goes to ImageUtils, and the
     * picked image comes back in onActivityResult under request code 1004.
     */
    @Override
    protected void initAfterView() {
        plantPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mActivity).items(R.array.camera_album_menu).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int which,
                                            CharSequence text) {
                        startActivityForResult(ImageUtils.getIntentFromSelectImage(mActivity, which, true), 1004);
                    }
                }).show();
            }
        });

        allPlantInfoView.setOnClickListener(this);
        findViewById(R.id.editplantinfo_iv_edit_plant_name).setOnClickListener(this);
    }

    /**
     * If an entity is present but has no plant, the method returns before filling the views or
     * creating the adapter, so populateInfoItems later finds infoItems null and does nothing.
     */
    @Override
    protected void initData() {

        bindDevicesEntity = (BindDevicesEntity) getIntent().getSerializableExtra("bindDevicesEntity");
        if (bindDevicesEntity != null) {

            plant = bindDevicesEntity.getPlant();

            if (plant == null) {
                return;
            }

            // 要修改的植物别名
            alias = plant.getAlias();
            // 植物头像
            photoUrl = plant.getUrl();
            // 植物pid
            pid = plant.getPid();
            // 植物添加时间
            plantCtime = plant.getCtime();
            // 植物tid
            plantTid = plant.getTid();

            // Uses the globally held growth-day count first; the date-based calculation below runs
            // only when this is 0.
            monitorDays = AppConfig.growthDays;
        }

        if (!TextUtils.isEmpty(alias)) {
            plantNameView.setText(alias);
            newAlias = alias;
        }

        if (!TextUtils.isEmpty(photoUrl)) {
            FrescoImageUtils.displayImageDP(photoUrl, plantPhotoView, 80);
        }

        // Falls back to counting days from the plant's creation time, and only when a global plant
        // tid is set. A NumberFormatException from parsing resets the count to 0 instead of
        // letting the screen crash.
        if (monitorDays == 0 && !TextUtils.isEmpty(AppConfig.PLANT_TID)) {
            Logger2.d("cTime:" + plantCtime);

            try {

                if (!TextUtils.isEmpty(plantCtime)) {
                    monitorDays = DateUtils2.getDay(plantCtime);
                }
            } catch (NumberFormatException nfe) {
                Logger2.e("getDay errorMessage:" + nfe.getMessage());
                monitorDays = 0;
            }
        }

        monitorDaysView.setText("" + monitorDays);

        // 植物基本信息数据
        infoItems = new ArrayList<>();
        infoAdapter = new BaseInfoAdapter(mActivity, infoItems, 0);
        plantInfoList.setAdapter(infoAdapter);

        loadPlantDetail();
    }

    /**
     * 加载植物信息
     */
    private void loadPlantDetail() {
        if (plant == null) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("lang", LanguageUtils.getPlantLanguage());
        params.put("pid", plant.getPid());
        AppHttp.postDevice("pkb", "GET", "plant/detail", params, new StringCallback() {
            @Override
            public void onSuccess(Call call, String sucStrJson) {
                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, sucStrJson);
                if (dataEntity == null) {
                    showShortToast(R.string.network_get_data_failed);
                    return;
                }

                int status = dataEntity.getStatus();
                if (status == 100) {
                    plantDetail = JSON.parseObject(dataEntity.getData(), SinglePlantEntity.class);
                    populateInfoItems();
                } else if (status == 301) {
                    Logger2.e("植物基本信息获取失败");
                } else {
                    Logger2.e("获得植物的基本信息失败 status:" + status);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                Logger2.w("植物信息请求失败");
            }
        });

    }

    /**
     * 更新植物别名
     *
     * @param plantName
     */
    private void updatePlantAlias(final String plantName) {
        AppHttp.showDialog(mActivity);
        JSONObject params = new JSONObject();
        params.put("alias", plantName);

        AppHttp.postDevice("device", "PUT", "plant/" + plantTid + "/alias",
                params, new StringCallback() {

                    @Override
                    public void onSuccess(Call call, String responseStr) {
                        BaseDataEntity dataEntity = AppHttp.parseData(mActivity, responseStr);
                        if (dataEntity == null) {
                            finishWithResult(false);
                            return;
                        }
                        int status = dataEntity.getStatus();
                        if (status == 100) {
                            if (bindDevicesEntity.getPlant() != null) {
                                bindDevicesEntity.getPlant().setAlias(plantName);
                                finishWithResult(true);
                                return;
                            }
                        }
                        finishWithResult(false);
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        finishWithResult(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        AppHttp.cancelDialog();
                    }
                });
    }

    /**
     * 退出修改并跳转页面
     *
     * @param isSucceed
     */
    private void finishWithResult(boolean isSucceed) {
        if (isSucceed) {
            showShortToast(getResources().getString(R.string.changed_success));
            // 推送事件
            EventBus.getDefault().post(new DeviceEvent());

            Intent intent = new Intent();
            intent.putExtra("newBindDevicesEntity", bindDevicesEntity);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showShortToast(getResources().getString(R.string.changed_failed));
            mActivity.setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any open rename dialog first, because the back action now ends the screen.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        newAlias = plantNameView.getText().toString();

        Logger2.d("newAlias:" + newAlias);

        // Whitespace is stripped only for this check, so a name made only of spaces, such as "
        // ", takes this branch.
        if (TextUtils.isEmpty(newAlias.replaceAll("\\s", ""))) {
            updatePlantAlias(pid);
        } else if (newAlias.equals(alias)) {
            if (TextUtils.isEmpty(newPhotoUrl)) {
                finish();
            } else {
                if (plant != null) {
                    plant.setUrl(newPhotoUrl);
                }
                if (bindDevicesEntity != null) {
                    bindDevicesEntity.setPlant(plant);
                }
                finishWithResult(true);
            }
        } else {
            updatePlantAlias(newAlias);
        }
    }

    /**
     * 封装基本信息项
     */
    private void populateInfoItems() {
        if (plantDetail == null) {
            return;
        }
        SinglePlantEntity.BasicEntity baseInfo = plantDetail.getBasic();
        if (baseInfo == null) {
            return;
        }
        if (infoItems != null) {
            infoItems.clear();
            // 普通植物
            if (TextUtils.isEmpty(baseInfo.getCategory())) {
                infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_intro),
                        baseInfo.getFloral_language()));
            } else {
                // 维护植物
                SinglePlantEntity.MaintenanceEntity maintenanceInfo = plantDetail.getMaintenance();
                if (maintenanceInfo != null) {
                    infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_list_soil),
                            maintenanceInfo.getSoil()));
                    infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_list_light),
                            maintenanceInfo.getSunlight()));
                    infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_list_water),
                            maintenanceInfo.getWatering()));
                    infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_list_ec),
                            maintenanceInfo.getFertilization()));
                    infoItems.add(new OptionMessage(getResources().getString(R.string.activity_plantbaseinfo_list_cut),
                            maintenanceInfo.getPruning()));
                }
            }
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传头像
     */
    private void uploadPortrait() {
        String imageUrlBase64 = encodeBase64File(pickedImageUri.getPath());
        if (TextUtils.isEmpty(imageUrlBase64)) {
            showShortToast(getResources().getString(R.string.edit_user_info_get_image_error));
            return;
        }
        AppHttp.showDialog(mActivity);
        JSONObject params = new JSONObject();
        params.put("portrait", imageUrlBase64);
        AppHttp.postDevice("device", "PUT", "plant/" + AppConfig.PLANT_TID + "/portrait",
                params, new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String responseStr) {
                        BaseDataEntity dataEntity = AppHttp.parseData(mActivity, responseStr);
                        if (dataEntity == null) {
                            showShortToast(getResources().getString(R.string.edit_plant_info_change_image_error));
                            return;
                        }
                        if (dataEntity.getStatus() == 100) {
                            showShortToast(getResources().getString(R.string.changed_success));
                            // 清除缓存
                            FrescoImageUtils.clearImageCache(photoUrl);
                            FrescoImageUtils.clearImageCacheDP(photoUrl, 80);
                            FrescoImageUtils.clearImageCacheDP(photoUrl, 54);
                            JSONObject data = JsonUtils.parseObject(dataEntity.getData());
                            if (data != null) {
                                // Keeps the server's new portrait URL so that leaving the screen
                                // reports the photo change.
                                newPhotoUrl = data.getString("portrait");
                            }

                        } else {
                            showShortToast(getResources().getString(R.string.edit_plant_info_change_image_error));
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        showShortToast(getResources().getString(R.string.edit_plant_info_change_image_error));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        AppHttp.cancelDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.editplantinfo_iv_edit_plant_name: // 编辑昵称

                // The dialog is limited to 1–20 characters and does not close on its own: a name
                // that is empty after trimming shows a toast and keeps it open. A valid name only
                // updates the on-screen text; the server is updated in onBackPressed.
                inputDialog = new MaterialDialog.Builder(mActivity)
                        .title(getResources().getString(R.string.toast_enter_plant_name)).canceledOnTouchOutside(false)
                        .autoDismiss(false).inputRange(1, 20).inputType(InputType.TYPE_CLASS_TEXT)
                        .input(getResources().getString(R.string.toast_enter_plant_name), plantNameView.getText(),
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        String plantName = input.toString().trim();
                                        if (TextUtils.isEmpty(plantName)) {
                                            showShortToast(getResources().getString(R.string.toast_enter_plant_name));
                                        } else {
                                            plantNameView.setText(plantName);
                                            dialog.dismiss();
                                        }
                                    }
                                })
                        .show();
                break;

            case R.id.editplantinfo_tv_all_plant_info: // 植物详细信息

                // plantDetail is null until loadPlantDetail has returned status 100, so this also
                // covers a load that failed or has not finished.
                if (plantDetail == null) {
                    showShortToast(getResources().getString(R.string.network_get_data_failed));
                    return;
                }
                Intent intent = new Intent(mActivity, PlantDetailActivity.class);
                intent.putExtra("plantId", plantDetail.getPid());
                startActivity(intent);

                break;
        }
    }

    /**
     * 接收传来的图片文件Uri
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == 104) {
            setResult(104);
            finish();
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Results from these two child requests are forwarded as this screen's own RESULT_OK with
        // the same data.
        if (requestCode == 2005 || requestCode == 2015) {
            mActivity.setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 1004) {

            // A picked image is shown right away from its local Uri and then uploaded; a null Uri
            // changes nothing.
            Uri selectedImageUri = data.getData();

            Logger2.d("" + selectedImageUri);

            if (selectedImageUri != null) {
                pickedImageUri = selectedImageUri;
                FrescoImageUtils.displayImage(pickedImageUri.toString(), plantPhotoView);
                // 上传服务器
                uploadPortrait();
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized from file.length() and returns it Base64-encoded
     * with Base64.DEFAULT, which inserts line breaks. Any exception, such as a missing file, is
     * logged and returns null, which uploadPortrait treats as a failed image read.
     */
    public static String encodeBase64File(String path) {
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            Logger2.w("encodeBase64File e:" + e.getLocalizedMessage());
            return null;
        }
    }
}
