/*
 * Displays details of the plant whose plantId comes in the intent and, when a device is selected,
 * lets the user bind that plant to it. initData reads the id, attaches the list adapter and calls
 * loadPlantDetail; its success fills the views through showPlantDetail, which also sets alias, and
 * addPlantToDevice later sends that alias together with the id. A successful bind stores the
 * returned tid in AppConfig, posts a DeviceEvent and returns the new PlantEntity to the caller
 * with RESULT_OK. With no device MAC the finish button is hidden and the title changes, so the
 * page only shows details.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.BaseInfoAdapter;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.SinglePlantEntity;
import com.dallelin.flowercare.entity.OptionMessage;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 添加设备的最后一步-保存到自己的留种
 */

public class FinishAddFlowerActivity extends BaseActivity {
    private TextView nameText;
    private TextView introText;
    private AppDraweeView iconView;
    private ListView baseInfoList;
    private LinearLayout baseInfoLayout;
    private Button finishButton;
    private TextView titleText;


    private BaseInfoAdapter infoAdapter;
    /**
     * Backing list shared with infoAdapter; it is changed in place and the adapter is notified, so
     * the list object must not be replaced.
     */
    private List<OptionMessage> infoItems;
    private String plantId;
    private String imageUrl;
    /**
     * Null until details with a basic section arrive; it then holds the single main image.
     */
    private List<String> imageUrls;
    /**
     * Set only by showPlantDetail; if the details never load it stays null and is sent that way.
     */
    private String alias;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishaddflower);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishAddFlowerActivity.this.finish();
            }
        });
        titleText = findViewById(R.id.title_bar_title);
        titleText.setText(ResourceHelper.getString(R.string.activity_finishaddflower_page_title));
    }

    @Override
    protected void initView() {
        baseInfoList = findViewById(R.id.addflowersetting_lv_baseinfo);
        baseInfoLayout = findViewById(R.id.addflowersetting_ll_baseinfo);
        finishButton = findViewById(R.id.finishaddflower_bt_finish);
        nameText = findViewById(R.id.finishaddflower_tv_name);
        introText = findViewById(R.id.finishaddflower_tv_introduction);
        introText.setMovementMethod(ScrollingMovementMethod.getInstance());
        iconView = findViewById(R.id.addflowersetting_civ_icon);
    }

    @Override
    protected void initAfterView() {
        // Enabled from the start, whether or not the details have loaded.
        setFinishButtonEnabled(true);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "placeholder.example";
                }
                addPlantToDevice();
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview on the first image of imageUrls.
                openPhotoPreview(0, imageUrls);
            }
        });

    }

    /**
     * 把植物添加到当前设备
     */
    private void addPlantToDevice() {
        // Posts pid and alias to the device service under this device's MAC path. The loading
        // dialog opened here is closed in both onSuccess and onFail, because this callback does
        // not override onFinish.
        AppHttp.showDialog(mActivity);
        JSONObject params = new JSONObject();
        params.put("pid", plantId);
        params.put("alias", alias);

        AppHttp.postDevice("device", "POST", "ble/" + AppConfig.DEVICE_MAC + "/plant", params, new StringCallback() {

            @Override
            public void onSuccess(Call call, String response) {
                AppHttp.cancelDialog();
                BaseDataEntity resultEntity = AppHttp.parseData(FinishAddFlowerActivity.this.mActivity, response);
                if (resultEntity == null) {
                    FinishAddFlowerActivity.this.showLongToast(R.string.network_get_data_failed);
                    return;
                }

                // Status 100 is success; 211, 212, 301 and 302 each map to their own message, and
                // any other code to a generic failure.
                int code = resultEntity.getStatus();
                if (code == 100) {
                    FinishAddFlowerActivity.this.showShortToast(R.string.common_add_success);
                    // 获取tid
                    PlantEntity plantEntity = JsonUtils.parseObject(resultEntity.getData(), PlantEntity.class);
                    if (plantEntity != null) {
                        AppConfig.PLANT_TID = plantEntity.getTid();
                    }
                    // Lets screens subscribed on EventBus refresh their device data.
                    EventBus.getDefault().post(new DeviceEvent());
                    Intent intentSucc = new Intent();

                    intentSucc.putExtra("newPlantEntity", plantEntity);
                    FinishAddFlowerActivity.this.setResult(RESULT_OK, intentSucc);
                    FinishAddFlowerActivity.this.finish();
                } else {
                    if (code == 211) {
                        FinishAddFlowerActivity.this.showShortToast(R.string.network_parameter_deletion);
                    } else if (code == 212) {
                        FinishAddFlowerActivity.this.showShortToast(R.string.network_parameter_error);
                    } else if (code == 301) {
                        FinishAddFlowerActivity.this.showShortToast(R.string.plant_not_found);
                    } else if (code == 302) {
                        FinishAddFlowerActivity.this.showShortToast(R.string.device_not_found);
                    } else {
                        FinishAddFlowerActivity.this.showShortToast(R.string.network_request_failed);
                    }
                }
            }


            @Override
            public void onFail(Call call, IOException exception) {
                FinishAddFlowerActivity.this.showLongToast(R.string.network_get_data_failed);
                AppHttp.cancelDialog();
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            plantId = intent.getStringExtra("plantId");
        }
        infoItems = new ArrayList<>();
        infoAdapter = new BaseInfoAdapter(mActivity, infoItems, 0);
        baseInfoList.setAdapter(infoAdapter);
        loadPlantDetail();
        // Without a selected device there is nothing to bind to, so the page becomes a plain
        // detail view.
        if (TextUtils.isEmpty(AppConfig.DEVICE_MAC)) {
            finishButton.setVisibility(View.GONE);
            titleText.setText(R.string.activity_plantadvsearchchoice_page_title);
        }
    }


    /**
     * 获取植物详情
     */
    private void loadPlantDetail() {
        // No request is made without an id; the page stays empty and only a toast appears.
        if (TextUtils.isEmpty(plantId)) {
            showShortToast(R.string.plant_not_found);
            return;
        }
        AppHttp.showDialog(mActivity);
        JSONObject param = new JSONObject();
        param.put("lang", LanguageUtils.getPlantLanguage());
        param.put("pid", plantId);

        // Unlike the bind request, the loading dialog here is closed in onFinish rather than in
        // each branch.
        AppHttp.postDevice("pkb", "GET", "plant/detail", param, new StringCallback() {

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity data = AppHttp.parseData(FinishAddFlowerActivity.this.mActivity, response);
                if (data == null) {
                    FinishAddFlowerActivity.this.showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = data.getStatus();
                if (status == 100) {
                    FinishAddFlowerActivity.this.showPlantDetail(data);
                } else if (status == 212) {
                    // 参数错误
                    FinishAddFlowerActivity.this.showShortToast(R.string.network_parameter_error);
                } else if (status == 301) {
                    // 植物不存在
                    FinishAddFlowerActivity.this.showShortToast(R.string.plant_not_found);
                } else {
                    FinishAddFlowerActivity.this.showShortToast(R.string.network_request_failed);
                }

            }

            @Override
            public void onFail(Call call, IOException exception) {
                FinishAddFlowerActivity.this.showLongToast(R.string.network_get_data_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AppHttp.cancelDialog();
            }
        });
    }

    /**
     * 设置是否可以点击
     */
    private void setFinishButtonEnabled(boolean enabled) {
        finishButton.setEnabled(enabled);
        if (enabled) {
            finishButton.setTextColor(getResources().getColor(R.color.app_color));
        } else {
            // Fixed light-grey ARGB colour for the disabled look.
            finishButton.setTextColor(0xffdddddd);
        }
    }

    private void showPlantDetail(BaseDataEntity data) {
        // Returns silently when the data can't be parsed, leaving the page empty. The image and
        // the info rows depend on the basic section: when it has floral-language text, that text
        // is shown instead of the list; otherwise the list is rebuilt with name, category, origin
        // and colour rows.
        SinglePlantEntity single = JsonUtils.parseObject(data.getData(), SinglePlantEntity.class);
        if (single == null) {
            return;
        }
        imageUrl = single.getImage();
        SinglePlantEntity.BasicEntity basicEntity = single.getBasic();
        if (basicEntity != null) {
            imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            FrescoImageUtils.displayImageDP(imageUrl, iconView, 66);

            String intro = basicEntity.getFloral_language();
            if (TextUtils.isEmpty(intro)) {
                infoItems.clear();
                infoItems.add(new OptionMessage(ResourceHelper.getString(R.string.activity_plantbaseinfo_list_plant_name), single.getDisplay_pid()));
                infoItems.add(new OptionMessage(ResourceHelper.getString(R.string.activity_plantbaseinfo_list_type), basicEntity.getCategory()));
                // The two literals never match, so the origin row is always added.
                if (!"brandone".equals("brandtwo"))
                    infoItems.add(new OptionMessage(ResourceHelper.getString(R.string.activity_plantbaseinfo_list_origin), basicEntity.getOrigin()));
                infoItems.add(new OptionMessage(ResourceHelper.getString(R.string.activity_plantbaseinfo_list_color), basicEntity.getColor()));
                infoAdapter.notifyDataSetChanged();
                baseInfoLayout.setVisibility(View.VISIBLE);
            } else {
                introText.setText(intro);
                baseInfoLayout.setVisibility(View.GONE);
            }
        }
        // The display name also serves as the alias sent when binding; when it is empty, the name
        // view keeps its layout text.
        alias = single.getDisplay_pid();
        if (!TextUtils.isEmpty(alias)) {
            nameText.setText(alias);
        }

    }


    private void openPhotoPreview(int index, List<String> imagePathList) {
        Intent intent = new Intent(mActivity, PhotoPagerActivity.class);
        // The cast requires an ArrayList, which is what showPlantDetail creates.
        intent.putStringArrayListExtra("photoUrlList", (ArrayList<String>) imagePathList);
        intent.putExtra("photoIndex", index);
        intent.putExtra("showIndicator", false);
        mActivity.startActivity(intent);
    }

}
