/*
 * Shows the menu for one bound device and its plant, and opens the matching screen for each entry.
 * initData reads the BindDevicesEntity and UpdateAppEntity from the launching Intent, and it sets
 * click listeners only when both the device and its plant are present. onClick then forwards those
 * extras to child screens, several of which are started for a result. onActivityResult passes some
 * of those child results back to the caller and closes the menu, so a plant edit, plant switch or
 * parameter change returns the user to the previous screen.
 */
package com.dallelin.flowercare.activitys.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallelin.flowercare.activitys.device.GrowthDiaryActivity;
import com.dallelin.flowercare.activitys.device.GrowthRecordActivity;
import com.dallelin.flowercare.activitys.device.SwitchPlantActivity;
import com.dallelin.flowercare.activitys.devicesetting.DeviceParamsSettingActivity;
import com.dallelin.flowercare.activitys.devicesetting.FlowerCareSettingsActivity;
import com.dallelin.flowercare.activitys.devicesetting.FlowerPotBleSettingsActivity;
import com.dallelin.flowercare.activitys.devicesetting.FlowerPotDisturbActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.vegtrug.R;

public class FlowerMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device passed in by the caller. onClick reads its model to pick targets and forwards it to
     * the edit, switch and parameter screens.
     */
    private BindDevicesEntity bindDevicesEntity;
    private UpdateAppEntity updateAppEntity;
    private TextView plantDiaryText;
    private TextView communityText;
    private TextView noDisturbingText;
    private PlantEntity plantEntity;
    /**
     * Creation time copied from the plant in initData, and later handed to the growth record
     * screen as cTime.
     */
    private String cTime;
    private FrameLayout titleBarLayout;

    @Override
    protected void initBeforeView() {
        titleBarLayout = findViewById(R.id.title_bar_layout);
        applyTitleBarPadding(titleBarLayout);
        systemBarHelper.setStatusBarDarkMode(false, mActivity);
        // The back arrow gets its listener before initData runs, so it still works when initData
        // returns early and no menu entry is clickable.
        findViewById(R.id.title_bar_return).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        plantDiaryText = findViewById(R.id.flower_home_menu_tv_plant_diary);
        // Both literals are equal, so this comparison is always true and the community entry and
        // its divider are always made visible.
        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            communityText = findViewById(R.id.flower_home_menu_tv_comunity);
            communityText.setVisibility(View.VISIBLE);
            findViewById(R.id.flower_home_menu_tv_comunity_line).setVisibility(View.VISIBLE);
        }
        // Its visibility is left as the layout sets it here; initData makes it visible only for
        // the hhcc.bleflowerpot.v2 model.
        noDisturbingText = findViewById(R.id.flower_home_menu_tv_no_disturbing_setting);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_menu);
    }

    @Override
    protected void initData() {
        // Both extras are optional. A missing device entity returns before any menu listener is
        // set, which leaves only the back arrow active.
        bindDevicesEntity = (BindDevicesEntity) getIntent().getSerializableExtra("bindDevicesEntity");
        updateAppEntity = (UpdateAppEntity) getIntent().getSerializableExtra("UpdateAppEntity");
        if (bindDevicesEntity == null)
            return;

        plantEntity = bindDevicesEntity.getPlant();
        // A missing plant also leaves the menu inert. So whenever a menu click reaches onClick,
        // both bindDevicesEntity and plantEntity were non-null here.
        if (plantEntity == null)
            return;

        cTime = plantEntity.getCtime();

        findViewById(R.id.flower_home_menu_tv_plant_setting).setOnClickListener(this);
        findViewById(R.id.flower_home_menu_tv_params_setting).setOnClickListener(this);
        findViewById(R.id.flower_home_menu_tv_switch_plant).setOnClickListener(this);
        findViewById(R.id.flower_home_menu_tv_device_setting).setOnClickListener(this);
        findViewById(R.id.flower_home_menu_tv_growth_record).setOnClickListener(this);
        // plantDiaryText is assigned in initView, so this line expects initView to have run first.
        plantDiaryText.setOnClickListener(this);
        if ("vegtrug".equalsIgnoreCase("vegtrug"))
            communityText.setOnClickListener(this);
        findViewById(R.id.flower_home_menu_tv_notify_record).setOnClickListener(this);
        // Only the bluetooth pot model gets a listener on the no-disturb entry; for any other
        // model the entry stays inactive.
        if ("hhcc.bleflowerpot.v2".equals(bindDevicesEntity.getModel())) {
            noDisturbingText.setVisibility(View.VISIBLE);
            findViewById(R.id.flower_home_menu_tv_no_disturbing_line).setVisibility(View.VISIBLE);
            noDisturbingText.setOnClickListener(this);
        }
    }

    @Override
    protected void initAfterView() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.flower_home_menu_tv_params_setting:
                intent = new Intent(mActivity, DeviceParamsSettingActivity.class);
                // Listeners are set only after initData has seen a plant, so the entity is
                // forwarded here. The ispot flag marks the pot model for the parameter screen.
                if (bindDevicesEntity.getPlant() != null) {
                    intent.putExtra("bindDevicesEntity", bindDevicesEntity);
                    if ("hhcc.bleflowerpot.v2".equals(bindDevicesEntity.getModel()))
                        intent.putExtra("ispot", true);
                }
                // Request 1993 is one of the codes that onActivityResult forwards to the caller.
                startActivityForResult(intent, 1993);
                break;
            case R.id.flower_home_menu_tv_plant_setting:
                if (bindDevicesEntity != null) {
                    intent = new Intent(mActivity, EditPlantInfoNewActivity.class);
                    intent.putExtra("bindDevicesEntity", bindDevicesEntity);
                    // Request 2014 is also forwarded by onActivityResult when the edit screen
                    // returns RESULT_OK.
                    startActivityForResult(intent, 2014);
                }
                break;
            case R.id.flower_home_menu_tv_switch_plant:
                if (bindDevicesEntity != null) {
                    intent = new Intent(mActivity, SwitchPlantActivity.class);
                    intent.putExtra("bindDevicesEntity", bindDevicesEntity);
                    // Request 2015 is forwarded the same way, closing this menu after a successful
                    // switch.
                    startActivityForResult(intent, 2015);
                }
                break;
            case R.id.flower_home_menu_tv_plant_diary:
                intent = new Intent(mActivity, GrowthDiaryActivity.class);
                startActivity(intent);
                break;
            case R.id.flower_home_menu_tv_comunity:
                intent = new Intent(mActivity, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.flower_home_menu_tv_device_setting:
                // Chooses the settings screen by model. The two v1 models and hhcc.plantmonitor.l1
                // open the care settings, the v2 pot opens the BLE pot settings, and any other
                // model does nothing. All of them use request 2011, which onActivityResult accepts
                // but does not forward.
                if (("hhcc.plantmonitor.v1".equals(bindDevicesEntity.getModel()) || "hhcc.thermometer.v1".equals(bindDevicesEntity.getModel()))) {
                    intent = new Intent(mActivity, FlowerCareSettingsActivity.class);
                    intent.putExtra("UpdateAppEntity", updateAppEntity);
                    startActivityForResult(intent, 2011);
                } else if ("hhcc.bleflowerpot.v2".equals(bindDevicesEntity.getModel())) {
                    //花盆
                    intent = new Intent(mActivity, FlowerPotBleSettingsActivity.class);
                    intent.putExtra("UpdateAppEntity", updateAppEntity);
                    startActivityForResult(intent, 2011);
                } else if ("hhcc.plantmonitor.l1".equals(bindDevicesEntity.getModel())) {
                    intent = new Intent(mActivity, FlowerCareSettingsActivity.class);
                    intent.putExtra("UpdateAppEntity", updateAppEntity);
                    startActivityForResult(intent, 2011);
                }

                break;
            case R.id.flower_home_menu_tv_no_disturbing_setting:
                // The no-disturb screen gets no extras, and its request code 2039 is not forwarded
                // either.
                startActivityForResult(new Intent(mActivity, FlowerPotDisturbActivity.class), 2039);
                break;
            case R.id.flower_home_menu_tv_growth_record:
                // This seeds the global PLANT_TID from the plant's tid only when it is empty.
                // A value that is already set is never overwritten.
                if (TextUtils.isEmpty(AppConfig.PLANT_TID) && plantEntity != null)
                    AppConfig.PLANT_TID = plantEntity.getTid();
                // The plant and its creation time go to the record screen, which is started
                // without waiting for a result.
                intent = new Intent(mActivity, GrowthRecordActivity.class);
                intent.putExtra("plantEntity", plantEntity);
                intent.putExtra("cTime", cTime);
                startActivity(intent);
                break;
            case R.id.title_bar_return:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 104 is handed straight to the caller. Because 104 differs from RESULT_OK, the
        // next check then returns, so no code extra is added.
        if (resultCode == 104) {
            setResult(104);
            finish();
        }
        if (resultCode != Activity.RESULT_OK)
            return;
        // A child may finish with RESULT_OK but no data, so an empty Intent is created to carry
        // the code extra.
        if (data == null)
            data = new Intent();

        data.putExtra("code", requestCode);
        // Example: after a plant switch, request 2015 returns RESULT_OK, data gains code=2015, the
        // caller receives RESULT_OK with it, and this menu closes. Results for 2011 or 2039 keep
        // the menu open.
        if (requestCode == 2015 || requestCode == 1993 || requestCode == 2014) {
            mActivity.setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
