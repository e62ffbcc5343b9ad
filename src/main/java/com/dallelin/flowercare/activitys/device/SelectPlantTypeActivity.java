/*
 * Lets the user pick a plant type by hand and passes that choice on to the add-flower step. On
 * data setup, loadPlantTypes fetches the type list for the current plant language and appends it
 * to a list that the adapter reads directly. A tap opens FinishAddFlowerActivity with the chosen
 * type's pid and waits for its result under request code 2008. When that screen confirms, its
 * result intent is passed back to this screen's caller and this screen closes.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.PlantTypeAdapter;
import com.dallelin.flowercare.entity.PlantEntity2;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 手动选择植物种类
 */
public class SelectPlantTypeActivity extends BaseActivity {

    private ListView planttypeListView;//种类listView
    private PlantTypeAdapter planttypeAdapter;//种类Adapter
    /**
     * Backing list shared with planttypeAdapter; rows are only appended, so a ListView position
     * indexes straight into it.
     */
    private List<PlantEntity2> plantTypes;//种类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectplanttype);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView topTitle = findViewById(R.id.title_bar_title);
        topTitle.setText(ResourceHelper.getString(R.string.activity_selectplanttype_page_title));
    }

    @Override
    protected void initView() {
        planttypeListView = findViewById(R.id.selectplanttype_lv_planttype);
    }

    @Override
    protected void initAfterView() {
        planttypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index plantTypes directly because the adapter was built over
                // this same list in initData.
                PlantEntity2 plantType = plantTypes.get(position);
                Intent planttypefinish = new Intent(mActivity, FinishAddFlowerActivity.class);
                planttypefinish.putExtra("plantId", plantType.getPid());
                // origin marks the pick as a manual type choice; request code 2008 is matched
                // again in onActivityResult.
                planttypefinish.putExtra("origin", "plantType");
                startActivityForResult(planttypefinish,2008);
            }
        });
    }

    @Override
    protected void initData() {
        // Needs initView to have run first, since the adapter is attached to planttypeListView.
        // The list starts empty and is filled only by loadPlantTypes.
        plantTypes = new ArrayList<>();
        planttypeAdapter = new PlantTypeAdapter(mActivity, plantTypes, R.layout.lv_selectplanttype_item);
        planttypeListView.setAdapter(planttypeAdapter);
        loadPlantTypes();
    }

    private void loadPlantTypes() {
        JSONObject obj = new JSONObject();
        // The request carries only the language code, so the returned type names follow the app's
        // plant language.
        obj.put("lang", LanguageUtils.getPlantLanguage());
        AppHttp.postDevice("pkb", "GET", "plant/type", obj, new StringCallback() {
            @Override
            public void onSuccess(Call call, String str) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, str);
                if (baseDataEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                // Only status 100 fills the list; a null parse result leaves it unchanged and
                // shows no toast.
                if (status == 100) {
                    List<PlantEntity2> list = JsonUtils.parseArray(baseDataEntity.getData(), PlantEntity2.class);
                    if (list != null) {
                        plantTypes.addAll(list);
                        planttypeAdapter.notifyDataSetChanged();
                    }
                } else if(status == 301){
                    showShortToast(R.string.common_no_more_than);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("requestCode:"+requestCode+"resultCode:"+resultCode);
        // -1 is Activity.RESULT_OK; a confirmed add from FinishAddFlowerActivity is forwarded
        // unchanged to the caller before this screen closes.
        if (resultCode == -1) {
            if (requestCode == 2008) {
                mActivity.setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
