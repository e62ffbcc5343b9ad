/*
 * Shows the knowledge-base record for one plant. initData reads the plant id from the launching
 * intent, loadPlantDetail posts a plant/detail request for it, and bindPlant fills the screen from
 * the parsed SinglePlantEntity. Two BaseInfoAdapter-backed lists hold the basic-info and
 * maintenance rows, and addInfoItem adds a row to them only when its value is non-empty. A record
 * with a non-empty brief is shown as a single introduction block instead of these lists. The title
 * bar fades in as the page scrolls, and the complete and reselect buttons stay visible only when
 * the intent's fromScreen flag is true.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.BaseInfoAdapter;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.SinglePlantEntity;
import com.dallelin.flowercare.entity.OptionMessage;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.view.MyListView;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlantDetailActivity extends BaseActivity {

    private TextView titleText;
    private AppDraweeView plantImage;
    private String plantId;
    private String displayPid;
    private MyListView baseInfoListView;
    private MyListView maintenanceListView;
    private LinearLayout introductionLayout;
    private TextView introductionText;
    private NestedScrollView scrollView;
    private TextView knowledgeText;
    private List<OptionMessage> baseInfoList;
    private BaseInfoAdapter baseInfoAdapter;
    private List<OptionMessage> maintenanceList;
    private BaseInfoAdapter maintenanceAdapter;
    /**
     * Single-item list holding the plant image URL, handed to PhotoPagerActivity; it stays null
     * until bindPlant has run.
     */
    private List<String> photoUrls;
    private String imageUrl;
    private LinearLayout baseInfoLayout;
    private View titleBar;
    /**
     * Scroll distance in pixels (50dp converted for the screen density) over which the title bar
     * goes from transparent to opaque.
     */
    private float scrollThreshold;
    private TextView completeButton;
    private TextView reselectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_detail);
    }

    @Override
    protected void initBeforeView() {
        titleBar = findViewById(R.id.title_bar);
        applyTitleBarPadding(titleBar);
        titleText = findViewById(R.id.title_bar_title);
        // Insets the title by 60dp at both start and end, keeping the bar's edges clear for a long
        // name that bindPlant may set later from the display pid.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        int margin = (int) DisplayUtils.dpToPx(mActivity, 60.0F);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        titleText.setLayoutParams(params);
        titleText.setText(ResourceHelper.getString(R.string.activity_plantbaseinfo_page_title));
        ImageView returnView = findViewById(R.id.title_bar_return);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bar starts fully transparent, and the scroll listener set in initAfterView raises
        // its alpha as the page moves.
        titleBar.setAlpha(0);
        scrollThreshold = DisplayUtils.dpToPx(mActivity, 50.0F);
    }

    @Override
    protected void initView() {
        plantImage = findViewById(R.id.plant_detail_iv_icon);
        baseInfoListView = findViewById(R.id.plant_detail_mylv_baseinfo);
        maintenanceListView = findViewById(R.id.plant_detail_mylv_maintenance);
        introductionLayout = findViewById(R.id.plant_detail_ll_introduction);
        baseInfoLayout = findViewById(R.id.plant_detail_ll_baseinfo);
        introductionText = findViewById(R.id.plant_detail_tv_introduction);
        knowledgeText = findViewById(R.id.tv_plant_knowledge);
        scrollView = findViewById(R.id.plant_detail_sv);
        completeButton = findViewById(R.id.tv_complete);
        reselectButton = findViewById(R.id.tv_reselect);
    }

    @Override
    protected void initAfterView() {

        plantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PhotoPagerActivity.class);
                // The cast is needed because putStringArrayListExtra takes an ArrayList; bindPlant
                // always creates photoUrls as an ArrayList, and before bindPlant runs the extra
                // carries null.
                intent.putStringArrayListExtra("photoUrlList", (ArrayList<String>) photoUrls);
                intent.putExtra("photoIndex", 0);
                intent.putExtra("showIndicator", false);
                mActivity.startActivity(intent);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly with the scroll offset and is capped at 1 past the
                // threshold; e.g. with 50dp equal to 150px at density 3, scrollY 75 gives alpha
                // 0.5.
                if (scrollY > scrollThreshold) {
                    titleBar.setAlpha(1f);
                } else {
                    titleBar.setAlpha(scrollY / scrollThreshold);
                }
            }
        });

        reselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with no data to the activity that started this one, then
                // closes.
                setResult(RESULT_OK);
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goMainActivity(mActivity);
            }
        });

    }

    @Override
    protected void initData() {
        // completeButton and reselectButton must already have been found in initView, because they
        // are hidden here when fromScreen is absent or false.
        Intent intent = getIntent();
        if (intent != null) {
            plantId = intent.getStringExtra("plantId");
            boolean fromScreen = intent.getBooleanExtra("fromScreen", false);
            if (!fromScreen) {
                completeButton.setVisibility(View.GONE);
                reselectButton.setVisibility(View.GONE);
            }
        }
        baseInfoList = new ArrayList<>();
        // Both adapters wrap lists that bindPlant later clears and refills in place, so these list
        // references must not be replaced after this point.
        baseInfoAdapter = new BaseInfoAdapter(mActivity, baseInfoList, 0);
        baseInfoListView.setAdapter(baseInfoAdapter);
        maintenanceList = new ArrayList<>();
        maintenanceAdapter = new BaseInfoAdapter(mActivity, maintenanceList, 0);
        maintenanceListView.setAdapter(maintenanceAdapter);
        loadPlantDetail();
    }

    private void loadPlantDetail() {
        // Without an id there is nothing to request, so only a toast is shown, no dialog opens and
        // the screen stays empty.
        if (TextUtils.isEmpty(plantId)) {
            showShortToast(R.string.plant_not_found);
            return;
        }
        // The progress dialog opened here is closed in onFinish.
        AppHttp.showDialog(mActivity);
        JSONObject requestParam = new JSONObject();
        requestParam.put("lang", LanguageUtils.getPlantLanguage());
        requestParam.put("pid", plantId);
        AppHttp.postDevice("pkb", "GET", "plant/detail", requestParam, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                showLongToast(R.string.network_get_data_failed);
            }

            @Override
            public void onSuccess(Call call, String responseBody) {
                // A null result from parseData is handled the same way as a network failure.
                BaseDataEntity entity = AppHttp.parseData(mActivity, responseBody);
                if (null == entity) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = entity.getStatus();
                // Only status 100 carries a plant. Status 212 shows the parameter-error message,
                // 301 shows plant-not-found, and any other status shows a generic failure.
                if (status == 100) {
                    SinglePlantEntity singlePlantEntity = JsonUtils.parseObject(entity.getData(), SinglePlantEntity.class);
                    bindPlant(singlePlantEntity);
                } else if (status == 212) {
                    showShortToast(R.string.network_parameter_error);
                } else if (status == 301) {
                    showShortToast(R.string.plant_not_found);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both the success path and the failure path, so the dialog is always
                // dismissed.
                super.onFinish();
                AppHttp.cancelDialog();
            }
        });
    }

    private void bindPlant(SinglePlantEntity plantEntity) {
        // A missing entity, or a missing basic section below, counts as failed data, and the
        // screen is left as it was initialised.
        if (null == plantEntity) {
            showShortToast(R.string.network_get_data_failed);
            return;
        }
        SinglePlantEntity.BasicEntity basicEntity = plantEntity.getBasic();
        if (null == basicEntity) {
            showShortToast(R.string.network_get_data_failed);
            return;
        }
        imageUrl = plantEntity.getImage();
        photoUrls = new ArrayList<>();
        photoUrls.add(imageUrl);
        FrescoImageUtils.displayImageDP(imageUrl, plantImage, 360);
        String desc = basicEntity.getBrief();
        // An empty brief selects the tabular layout. A non-empty brief switches to the
        // introduction block in the else branch.
        if (TextUtils.isEmpty(desc)) {
            baseInfoList.clear();
            addInfoItem(baseInfoList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_type), basicEntity.getCategory());
            addInfoItem(baseInfoList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_origin), basicEntity.getOrigin());

                if (!"brandalpha".equals("brandbeta")) {
                    addInfoItem(baseInfoList, ResourceHelper.getString(R.string.plantKnoledgeVC_label_producttitle), basicEntity.getProduction());
                    addInfoItem(baseInfoList, ResourceHelper.getString(R.string.plantinfoVC_label_periodtitle), basicEntity.getBlooming());
                }
                addInfoItem(baseInfoList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_color), basicEntity.getColor());

            // The floral-language row is added for every language except Japanese. For Japanese it
            // is added only when the pid is one of the three cannabis names.
            String floralLanguage = basicEntity.getFloral_language();
            if(!TextUtils.isEmpty(floralLanguage)){
                if(!LanguageUtils.getLanguage().equals("ja")){//如果是其它国家
                    addInfoItem(baseInfoList,ResourceHelper.getString(R.string.activity_plantbaseinfo_intro),floralLanguage);
                }else{
                    if("cannabis sativa".equals(plantEntity.getPid())||"cannabis indica".equals(plantEntity.getPid()) ||"cannabis ruderalis".equals(plantEntity.getPid())){
                        addInfoItem(baseInfoList,ResourceHelper.getString(R.string.activity_plantbaseinfo_intro),floralLanguage);
                    }
                }
            }

            // Notified once, after all rows are added, so the list redraws with the full set.
            baseInfoAdapter.notifyDataSetChanged();

            // Cleared before refilling so that binding a second time does not duplicate rows.
            maintenanceList.clear();
            baseInfoLayout.setVisibility(View.VISIBLE);
            SinglePlantEntity.MaintenanceEntity maintenanceEntity = plantEntity.getMaintenance();
            if (null != maintenanceEntity) {
                // When all six maintenance fields are empty, the knowledge heading is hidden and
                // no rows are added. If the maintenance section itself is null, knowledgeText
                // keeps its layout visibility.
                if (TextUtils.isEmpty(maintenanceEntity.getSize()) && TextUtils.isEmpty(maintenanceEntity.getSoil())
                        && TextUtils.isEmpty(maintenanceEntity.getSunlight()) && TextUtils.isEmpty(maintenanceEntity.getWatering())
                        && TextUtils.isEmpty(maintenanceEntity.getFertilization()) && TextUtils.isEmpty(maintenanceEntity.getPruning())) {
                    knowledgeText.setVisibility(View.GONE);
                } else {
                    knowledgeText.setVisibility(View.VISIBLE);
                    if (!"brandalpha".equals("brandbeta")) {
                        addInfoItem(maintenanceList, ResourceHelper.getString(R.string.plantInfoVC_label_dimensions), maintenanceEntity.getSize());
                    }
                    addInfoItem(maintenanceList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_soil), maintenanceEntity.getSoil());
                    addInfoItem(maintenanceList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_light), maintenanceEntity.getSunlight());
                    addInfoItem(maintenanceList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_water), maintenanceEntity.getWatering());
                    addInfoItem(maintenanceList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_ec), maintenanceEntity.getFertilization());
                    addInfoItem(maintenanceList, ResourceHelper.getString(R.string.activity_plantbaseinfo_list_cut), maintenanceEntity.getPruning());
                    maintenanceAdapter.notifyDataSetChanged();
                }
            }
            introductionLayout.setVisibility(View.GONE);
        } else {
            Logger2.d("类型植物");
            // In this mode the introduction shows the floral-language text, not the brief that
            // selected the mode.
            introductionText.setText(basicEntity.getFloral_language());
            introductionLayout.setVisibility(View.VISIBLE);
            baseInfoLayout.setVisibility(View.GONE);
        }
        // A non-empty display pid replaces the default page title set in initBeforeView.
        displayPid = plantEntity.getDisplay_pid();
        if (!TextUtils.isEmpty(displayPid)) {
            titleText.setText(displayPid);
        }
    }

    /**
     * Appends a label/value row only when the value is non-empty, so null or empty fields never
     * produce blank rows; e.g. an empty origin leaves the basic list one row shorter.
     */
    private void addInfoItem(List<OptionMessage> dataList, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            dataList.add(new OptionMessage(label, value));
        }
    }

}
