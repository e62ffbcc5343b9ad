/*
 * Shows a paged grid of plant groups that match the leaf-feature filters handed over in the
 * launching Intent, fetched from the pkb plant/feature endpoint. initData reads the filters,
 * builds the Handler and adapter, and then calls requestPlantFeatures. The network callback posts
 * message 3 to choose between the empty tip and the counts, and message 2 to append a page.
 * Pull-up reruns the request with the current list size as offset. Any OK result from a screen
 * started here is passed back to this screen's caller, and then this screen finishes.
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
import com.dallelin.flowercare.adapter3.SearchSpeciesAdapter;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.device.SearchSpeciesEntity;
import com.dallelin.flowercare.entity.device.SearchSpeciesResultListEnity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.refresh.StyledRefreshViewHolder;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdvancedSearchPlantResultActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView titleText;
    private GridView resultGrid;
    TextView sumText;
    private TextView otherResultsText;
    private LinearLayout resultListLayout;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private Button suggestButton;
    private ImageView emptyImage;

    private int step = 0;// 查询条件向导
    private int total = 0;// 查询结果条目数
    /**
     * 1 (the default when the Intent lacks it) queries the core type and may offer the link to
     * other results; 0 queries the non-core type and hides that link.
     */
    private int category;// 类型
    /**
     * Filters copied from the Intent; step decides which are sent, and all four are forwarded
     * unchanged to the species list and to the other-results screen.
     */
    private String apexFilter = "";
    private String phyllotaxyFilter = "";
    private String shapeFilter = "";
    private String marginFilter = "";
    private String url = "";

    BGARefreshLayout refreshLayout;

    private int limit = 18;
    /**
     * Size of the latest page. Starting equal to limit lets the first pull-up through, and 0 marks
     * that paging has ended.
     */
    private int lastPageSize = 18;
    /**
     * Server-reported match count, stored only from a successful page while it is still 0; 0 also
     * gates the pull-down retry and the message 3 update.
     */
    private int resultCount = 0;

    private SearchSpeciesAdapter plantAdapter;
    /**
     * Backing list of the grid adapter; its size is the offset sent with the next request.
     */
    List<SearchSpeciesEntity> plantList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_plant_result);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(this.findViewById(R.id.title_bar));

        this.titleText = this.findViewById(R.id.title_bar_title);
        this.titleText.setText(this.getString(R.string.activity_plantadvsearchcoreresult_page_title));
        this.findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvancedSearchPlantResultActivity.this.finish();
            }
        });

    }

    @Override
    protected void initView() {

        this.refreshLayout = this.findViewById(R.id.refreshLayout);
        this.refreshLayout.setDelegate(this);
        if ("sampleflavor".equalsIgnoreCase("sampleflavor")) {
            this.refreshLayout.setRefreshViewHolder(new StyledRefreshViewHolder(this.mActivity, true));
        } else {
            this.refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(this.mActivity, true));
        }

        this.resultGrid = this.findViewById(R.id.advanced_search_plant_result_gv_result);

        this.sumText = this.findViewById(R.id.advanced_search_plant_result_tv_sum);
        this.otherResultsText = this.findViewById(R.id.advanced_search_plant_result_tv_other);

        this.resultListLayout = this.findViewById(R.id.advanced_search_plant_result_ll_result_list);
        this.emptyLayout = this.findViewById(R.id.view_list_empty_ll_tip);
        this.emptyMessage = this.findViewById(R.id.view_list_empty_tv_msg);
        this.suggestButton = this.findViewById(R.id.view_list_empty_bt_event);

        // With no device MAC the empty tip uses the alternate text and hides the suggest button;
        // otherwise the button opens plant type selection with request 2009.
        if (TextUtils.isEmpty(AppConfig.DEVICE_MAC)) {
            this.emptyMessage.setText(this.getString(R.string.activity_handaddflower_suggest_tip_a));
            this.suggestButton.setVisibility(View.GONE);
        } else {
            this.emptyMessage.setText(this.getString(R.string.activity_handaddflower_suggest_tip));
            this.suggestButton.setText(this.getString(R.string.button_suggest_plant));
        }

        this.emptyImage = this.findViewById(R.id.view_list_empty_iv);
    }

    @Override
    protected void initAfterView() {

        this.resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchSpeciesEntity item = plantList.get(position);

                int sum = item.getBreed_count();

                // A group with several breeds opens the species list with the same filters and
                // step, plus its pid; for example, breed_count 4 passes sum 4, which that screen
                // shows as its count.
                if (sum > 1) {
                    Intent intent = new Intent(mActivity, AdvancedSearchPlantResultDetailsActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("pid", item.getPid());
                    intent.putExtra("apex", apexFilter);
                    intent.putExtra("phyllotaxy", phyllotaxyFilter);
                    intent.putExtra("shape", shapeFilter);
                    intent.putExtra("margin", marginFilter);
                    intent.putExtra("step", step);
                    intent.putExtra("sum", sum);
                    startActivityForResult(intent, 2042);
                } else {
                    // A single-breed group opens a plant directly: with no device MAC, the detail
                    // view flagged fromScreen; otherwise, the add-flower finish screen.
                    Intent intent = new Intent();
                    if (TextUtils.isEmpty(AppConfig.DEVICE_MAC)) {
                        intent.putExtra("fromScreen", true);
                        intent.setClass(mActivity, PlantDetailActivity.class);
                    } else {
                        intent.setClass(mActivity, FinishAddFlowerActivity.class);
                    }

                    intent.putExtra("plantId", item.getPid());
                    startActivityForResult(intent, 2008);
                }
            }
        });

        this.suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(SelectPlantTypeActivity.class, 2009);
            }
        });

        /*
         * 切换查看其他结果列表
         */
        this.otherResultsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens another instance of this screen for the non-core type and carries total
                // along; category 0 there hides this link, so the chain stops after one hop.
                Intent intent = new Intent(mActivity, AdvancedSearchPlantResultActivity.class);
                intent.putExtra("apex", apexFilter);

                // 这里取反
                intent.putExtra("category", 0);
                intent.putExtra("phyllotaxy", phyllotaxyFilter);
                intent.putExtra("shape", shapeFilter);
                intent.putExtra("margin", marginFilter);
                intent.putExtra("step", step);
                intent.putExtra("total", total);
                startActivityForResult(intent, 2043);
            }
        });

    }

    @Override
    protected void initData() {

        // Built before the first request because the callback posts to it; with no explicit Looper
        // it runs on the looper of the thread calling initData.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null page sets lastPageSize to 0, so later pull-ups stop.
                if (msg.what == 2) {
                    List<SearchSpeciesEntity> plants = (List<SearchSpeciesEntity>) msg.obj;

                    if (plants != null) {
                        lastPageSize = plants.size();
                        plantList.addAll(plants);

                        plantAdapter.notifyDataSetChanged();
                    } else {
                        lastPageSize = 0;
                    }
                } else if (msg.what == 3) {// 查询执行
                    // Empty state only when both counts are 0; for example, core count 0 with
                    // total 5 still shows the list, with the no-more text and a link to 5 other
                    // results.
                    if (resultCount == 0 && total == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if ("sampleflavor".equalsIgnoreCase("sampleflavor")) {
                            emptyImage.setVisibility(View.INVISIBLE);
                        }

                        resultListLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        resultListLayout.setVisibility(View.VISIBLE);

                        if (resultCount > 0) {
                            sumText.setText(String.format(getString(R.string.activity_plantadvsearchcoreresult_title_a), resultCount));
                        } else {
                            sumText.setText(getString(R.string.common_no_more_than));
                        }

                        // For example, total 30 with count 12 gives 18. With no total passed,
                        // other is 0 or negative and the link stays hidden.
                        int other = total - resultCount;
                        otherResultsText.setText(String.format(getString(R.string.activity_plantadvsearchcoreresult_title_other_a), other) + " >");

                        if (category == 0) {
                            otherResultsText.setVisibility(View.GONE);
                        } else {
                            if (other > 0) {
                                otherResultsText.setVisibility(View.VISIBLE);
                            } else {
                                otherResultsText.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                return true;
            }
        });

        this.plantList = new ArrayList<>();
        this.plantAdapter = new SearchSpeciesAdapter(this.mActivity, this.plantList, 0);
        this.resultGrid.setAdapter(this.plantAdapter);

        Intent intent = this.mActivity.getIntent();
        this.apexFilter = intent.getStringExtra("apex");
        this.phyllotaxyFilter = intent.getStringExtra("phyllotaxy");
        this.shapeFilter = intent.getStringExtra("shape");
        this.marginFilter = intent.getStringExtra("margin");
        this.step = intent.getIntExtra("step", 0);

        this.total = intent.getIntExtra("total", 0);

        // Defaults to 1, so a launch without this extra queries the core type.
        this.category = intent.getIntExtra("category", 1);

        Logger2.debug("apex:" + this.apexFilter + "phyllotaxy:" + this.phyllotaxyFilter + "shape:" + this.shapeFilter + "margin:" + this.marginFilter + "step:" + this.step + " total:" + this.total + " category:" + this.category);

        if (this.category == 0) {
            otherResultsText.setVisibility(View.GONE);
        }

        AppHttp.showDialog(this.mActivity);

        this.requestPlantFeatures();
    }

    /**
     * Filters accumulate with step. Phyllotaxy is sent from 0, shape from 1, apex from 2 and
     * margin from 3, so step 2 sends three filters. count is the number already loaded, so after
     * one full page of 18 the next call sends count 18.
     */
    private void requestPlantFeatures() {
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
        if (this.category == 0) {// 非核心
            params.put("type", "非核心");
        } else {
            params.put("type", "核心");
        }
        params.put("count", offset);
        params.put("lang", LanguageUtils.getPlantLanguage());
        params.put("limit", this.limit);

        AppHttp.postDevice("pkb", "GET", "plant/feature", params, new StringCallback() {
            @Override
            public void onSuccess(Call call, String responseString) {

                // A null parse only shows a long toast; no message is posted, so the views stay as
                // they were.
                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, responseString);

                if (dataEntity == null) {
                    AdvancedSearchPlantResultActivity.this.showLongToast(R.string.network_get_data_failed);
                    return;
                }

                int status = dataEntity.getStatus();

                if (status == 100) { // 成功
                    SearchSpeciesResultListEnity result = JsonUtils.parseObject(dataEntity.getData(), SearchSpeciesResultListEnity.class);

                    if (result != null) {
                        // Message 3 goes out while no count is stored. If the server reports 0, it
                        // stays 0 and the next page triggers message 3 again.
                        if (resultCount == 0) {
                            resultCount = result.getCount();
                            handler.sendEmptyMessage(3);
                        }

                        // Queued after message 3 on the same handler, so the counts are set before
                        // the first page is appended.
                        Message msg = handler.obtainMessage(2);
                        msg.obj = result.getPlants();
                        handler.sendMessage(msg);
                    }
                } else if (status == 301) {// 没有记录
                    // Ends paging; message 3 then shows the empty tip unless a nonzero total was
                    // handed in.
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
                super.onFinish();

                AppHttp.cancelDialog();

                AdvancedSearchPlantResultActivity.this.refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2008 || requestCode == 2009 || requestCode == 2042 || requestCode == 2043) {
            mActivity.setResult(RESULT_OK, data);
            this.finish();
        }
    }

    private Handler handler;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down only retries while no count is known; otherwise it just closes the indicator.
        if (this.resultCount == 0) {
            this.requestPlantFeatures();
        }
        refreshLayout.endRefreshing();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A short page ends paging; for example, pages of 18 then 7 leave lastPageSize 7, so the
        // next pull-up only toasts. Returning false means the layout does not start loading.
        if (this.lastPageSize < this.limit) {
            this.showShortToast(R.string.common_no_more_than);
            return false;
        }

        this.requestPlantFeatures();

        return true;
    }
}
