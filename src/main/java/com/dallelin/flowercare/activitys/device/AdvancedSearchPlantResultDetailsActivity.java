/*
 * Lists the species inside one plant group, fetched page by page from the pkb plant/species
 * endpoint with the group's pid and the same cumulative leaf filters as the group search. initData
 * reads pid, filters, step and the expected count from the Intent and shows that count at once. It
 * then calls requestPlantSpecies, whose callback posts each page to the Handler. The Handler picks
 * the empty tip or the grid and appends the plants. A plant tap opens a plant screen whose OK
 * result is passed back to this screen's caller.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter3.SearchPlantAdapter;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.device.SearchPlantEntity;
import com.dallelin.flowercare.entity.device.SearchPlantListEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdvancedSearchPlantResultDetailsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView titleText;
    private GridView resultGrid;
    TextView sumText;
    LinearLayout resultListLayout;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private Button suggestButton;
    private ImageView emptyImage;

    private int category;

    BGARefreshLayout refreshLayout;

    /**
     * Page size sent as limit; a page shorter than this ends pull-up loading.
     */
    private int limit = 18;
    /**
     * Starts equal to limit so the first pull-up is allowed.
     */
    private int lastPageSize = 18;
    /**
     * Taken from the sum extra passed by the group screen; nothing in this screen sets it from the
     * server.
     */
    private int resultCount = 0;

    private SearchPlantAdapter plantAdapter;
    List<SearchPlantEntity> plantList;

    /**
     * Plant group sent with every page request.
     */
    private String pid = "";
    private String url = "";

    /**
     * Copied unchanged from the group screen; step decides which are sent.
     */
    private String apexFilter = "";
    private String phyllotaxyFilter = "";
    private String shapeFilter = "";
    private String marginFilter = "";
    private int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_plant_result_details);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(this.findViewById(R.id.title_bar));

        this.titleText = this.findViewById(R.id.title_bar_title);
        this.titleText.setText(this.getString(R.string.activity_plantadvsearchcoreresult_page_title));
        this.findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvancedSearchPlantResultDetailsActivity.this.finish();
            }
        });

    }

    @Override
    protected void initView() {
        this.refreshLayout = this.findViewById(R.id.refreshLayout);
        this.refreshLayout.setDelegate(this);
        // Pull-down is off, so only the pull-up callback pages, and the refreshing callback does
        // nothing.
        this.refreshLayout.setPullDownRefreshEnable(false);

        this.refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(this.mActivity, true));

        this.resultGrid = this.findViewById(R.id.advanced_search_plant_result_details_gv_result);

        this.sumText = this.findViewById(R.id.advanced_search_plant_result_details_tv_sum);

        this.resultListLayout = this.findViewById(R.id.advanced_search_plant_result_details_ll_result_list);
        this.emptyLayout = this.findViewById(R.id.view_list_empty_ll_tip);
        this.emptyMessage = this.findViewById(R.id.view_list_empty_tv_msg);
        this.suggestButton = this.findViewById(R.id.view_list_empty_bt_event);

        // Unlike the group screen, this text and the suggest button are set whether or not a
        // device MAC exists.
        this.emptyMessage.setText(this.getString(R.string.activity_handaddflower_suggest_tip));
        this.suggestButton.setText(this.getString(R.string.button_suggest_plant));

        this.emptyImage = this.findViewById(R.id.view_list_empty_iv);
    }

    @Override
    protected void initAfterView() {
        this.resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes plantList directly, since the adapter is built over the same
                // list.
                SearchPlantEntity plant = plantList.get(position);

                Intent intent = new Intent();
                // With no device MAC the plant opens in the detail view flagged fromScreen;
                // otherwise it opens in the add-flower finish screen. Both use request 2008.
                if (TextUtils.isEmpty(AppConfig.DEVICE_MAC)) {
                    intent.putExtra("fromScreen", true);
                    intent.setClass(mActivity, PlantDetailActivity.class);
                } else {
                    intent.setClass(mActivity, FinishAddFlowerActivity.class);
                }
                intent.putExtra("plantId", plant.getPid());

                startActivityForResult(intent, 2008);

            }
        });

        this.suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(SelectPlantTypeActivity.class, 2009);
            }
        });
    }

    @Override
    protected void initData() {

        // Created before the request because the callback posts pages here; it runs on the looper
        // of the thread calling initData.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    AdvancedSearchPlantResultDetailsActivity.this.refreshLayout.endLoadingMore();
                } else if (msg.what == 2) {
                    List<SearchPlantEntity> plants = (List<SearchPlantEntity>) msg.obj;

                    if (plants != null) {
                        // Records every page, so a page smaller than limit stops further pull-ups.
                        lastPageSize = plants.size();

                        // The choice follows the passed sum, not the page: sum 0 shows the tip
                        // even when plants arrive, and sum 3 shows the grid.
                        if (resultCount == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            if ("sampleflavor".equalsIgnoreCase("sampleflavor")) {
                                emptyImage.setVisibility(View.INVISIBLE);
                            }

                            resultListLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            resultListLayout.setVisibility(View.VISIBLE);
                        }

                        plantList.addAll(plants);

                        plantAdapter.notifyDataSetChanged();
                    } else {
                        // A null list also ends paging.
                        lastPageSize = 0;
                    }
                }

                return true;
            }
        });

        // Must exist before requestPlantSpecies, which reads its size as the offset.
        this.plantList = new ArrayList<>();
        this.plantAdapter = new SearchPlantAdapter(this.mActivity, this.plantList, 0);
        this.resultGrid.setAdapter(this.plantAdapter);

        Intent intent = this.mActivity.getIntent();
        this.pid = intent.getStringExtra("pid");
        this.apexFilter = intent.getStringExtra("apex");
        this.phyllotaxyFilter = intent.getStringExtra("phyllotaxy");
        this.shapeFilter = intent.getStringExtra("shape");
        this.marginFilter = intent.getStringExtra("margin");
        this.step = intent.getIntExtra("step", 0);

        this.category = intent.getIntExtra("category", 0);
        this.resultCount = intent.getIntExtra("sum", 0);
        // Shown before any page arrives; for example, sum 4 fills the title format with 4.
        this.sumText.setText(String.format(this.getString(R.string.activity_plantadvsearchcoreresult_title_a), this.resultCount));

        Logger2.debug("pid:" + this.pid + "apex:" + this.apexFilter + "phyllotaxy:" + this.phyllotaxyFilter + "shape:" + this.shapeFilter + "margin:" + this.marginFilter + "step:" + this.step + " category:" + this.category);

        AppHttp.showDialog(mActivity);

        this.requestPlantSpecies();
    }

    /**
     * Builds the same cumulative filters as the group query, from phyllotaxy at step 0 to margin
     * at step 3, but adds pid instead of a type. count is the number already loaded, so paging
     * continues from there.
     */
    private void requestPlantSpecies() {
        int offset = this.plantList.size();
        JSONObject params = new JSONObject();
        if (this.step > -1) {
            params.put("phyllotaxy", this.phyllotaxyFilter);
        }

        if (this.step > 0) {
            params.put("shape", this.shapeFilter);
        }

        if (this.step > 1) {
            params.put("apex", this.apexFilter);
        }

        if (this.step > 2) {
            params.put("margin", this.marginFilter);
        }

        params.put("pid", this.pid);

        params.put("lang", LanguageUtils.getPlantLanguage());

        params.put("count", offset);
        params.put("limit", this.limit);

        AppHttp.postDevice("pkb", "GET", "plant/species", params, new StringCallback() {
            @Override
            public void onSuccess(Call call, String responseString) {

                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, responseString);

                // A null parse only shows a long toast; the list is left unchanged.
                if (dataEntity == null) {
                    AdvancedSearchPlantResultDetailsActivity.this.showLongToast(R.string.network_get_data_failed);
                    return;
                }

                int status = dataEntity.getStatus();

                if (status == 100) { // 成功
                    SearchPlantListEntity result = JsonUtils.parseObject(dataEntity.getData(), SearchPlantListEntity.class);

                    if (result != null) {
                        // The message goes out with what 2 and the page's plants, which the
                        // handler appends.
                        Message msg = handler.obtainMessage(1);

                        msg.what = 2;
                        msg.obj = result.getPlants();
                        handler.sendMessage(msg);
                    }
                } else if (status == 301) {// 没有记录
                    // Marks paging as finished, so the next pull-up only toasts.
                    lastPageSize = 0;
                    showShortToast(R.string.no_data);
                    handler.sendEmptyMessage(3);
                } else {
                    showShortToast(R.string.network_request_failed);

                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog opened in initData and stops the pull-up indicator.
                super.onFinish();

                AppHttp.cancelDialog();

                AdvancedSearchPlantResultDetailsActivity.this.refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2008 || requestCode == 2009) {
            mActivity.setResult(RESULT_OK, data);
            this.finish();
        }
    }

    private Handler handler;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, pages of 18 then 5 leave lastPageSize 5, so the next pull-up only toasts
        // and returns false.
        if (this.lastPageSize < this.limit) {
            this.showShortToast(R.string.common_no_more_than);
            return false;
        }

        this.requestPlantSpecies();

        return true;
    }
}
