/*
 * Lets the user search the plant knowledge base by name and pick a plant to add. Each text change
 * or IME search action goes through startSearch, which calls AppHttp.cancelOneByTag and, for valid
 * input, empties the list and requests again. requestPlants posts a plant/alias query that pages
 * by sending the current result count as offset, and BGARefreshLayout's load-more callback appends
 * further pages of PAGE_SIZE. The shared loadingMore flag decides whether a dialog is shown and
 * whether a response replaces or extends resultList. Picking an item, the header or the setting
 * button opens another activity for a result, and onActivityResult either passes that result on
 * or, for the filter screen, reloads with the chosen classification.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.SearchPlantAdapter;
import com.dallelin.flowercare.activitys.devicesetting.PlantFilterSettingActivity;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.device.SearchPlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ActivityNavigator;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchPlantActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Request code for PlantFilterSettingActivity; the other request codes checked in
     * onActivityResult are literals.
     */
    private static final int REQUEST_FILTER = 1;
    /**
     * Number of plants asked for per request, sent as the limit parameter.
     */
    private static final int PAGE_SIZE = 20;
    private EditText searchEdit;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tipsText;
    private Button settingButton;
    private SearchPlantAdapter adapter;
    private String keyword;
    private List<SearchPlantEntity> resultList;
    private LinearLayout listLayout;
    private RelativeLayout settingLayout;
    private BindDevicesEntity bindDevicesEntity;
    /**
     * True while a page is being appended. It is set by onBGARefreshLayoutBeginLoadingMore and
     * cleared by startSearch.
     */
    private boolean loadingMore;
    private boolean startFromDevice;
    /**
     * Offset sent as count, recomputed from resultList.size() on each request.
     */
    private int currentCount = 0;
    private ImageView notFoundView;
    private ImageView filterButton;
    /**
     * Semicolon-separated classifications returned by the filter screen. Null or empty means no
     * filter, which also selects the disabled filter icon.
     */
    private String filterClassification;
    /**
     * Header row that opens advanced search. requestPlants shows it only for an unfiltered search
     * with a blank keyword.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_plant);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.activity_handaddflower_page_title));
        filterButton = findViewById(R.id.title_bar_more);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PlantFilterSettingActivity.class);
                // Passes the current selection so the filter screen can show it as checked.
                intent.putExtra("checked", filterClassification);
                startActivityForResult(intent, REQUEST_FILTER);
            }
        });
        updateFilterIcon();
    }

    private void updateFilterIcon() {
        if (TextUtils.isEmpty(filterClassification)) {
            filterButton.setImageResource(R.mipmap.filter_disable);
        } else {
            filterButton.setImageResource(R.mipmap.filter_enable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("requestCode:" + requestCode + "resultCode:" + resultCode);
        if(resultCode==RESULT_OK) {
            // 2008, 2009 and 2018 are the codes this class uses for FinishAddFlowerActivity,
            // SelectPlantTypeActivity and AdvancedSearchPlantActivity. A RESULT_OK from any of
            // them, or from code 2007, ends this screen.
            if(requestCode==2008||requestCode==2007||requestCode==2009||requestCode==2018){
                // When opened from the device screen, the plant in the result is attached to the
                // bound device and the home activity is started with it. Otherwise the result
                // intent is handed back unchanged to the caller.
                if (startFromDevice) {
                    if (null != bindDevicesEntity) {
                        PlantEntity plantEntity = (PlantEntity) data.getSerializableExtra("newPlantEntity");
                        bindDevicesEntity.setPlant(plantEntity);
                        ActivityNavigator.startHomeActivity(mActivity, bindDevicesEntity);
                    }
                } else {
                    mActivity.setResult(RESULT_OK, data);
                }
                finish();
            }else if(requestCode==REQUEST_FILTER) {
                // A null result intent keeps the previous filter. In either case the list is
                // emptied and reloaded from offset 0 with the current keyword.
                if (data != null) {
                    filterClassification = data.getStringExtra("checked");
                }
                updateFilterIcon();
                resultList.clear();
                adapter.notifyDataSetChanged();
                requestPlants(keyword);
            }
        }
    }
    @Override
    protected void initView() {
        // Inflated without a parent so it can be added as the adapter's header in initData.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.view_plant_fragment_top, null);
        refreshLayout = findViewById(R.id.handaddflower_rel);
        recyclerView = findViewById(R.id.handaddflower_lv_flowers);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        searchEdit = findViewById(R.id.handaddflower_ed_search);
        tipsText = findViewById(R.id.handaddflower_tv_tips);
        settingLayout = findViewById(R.id.handaddflower_ll_setting);
        listLayout = findViewById(R.id.handaddflower_ll_listview);
        notFoundView = findViewById(R.id.iv_plant_notfound);
        setListViewGone(false);
        settingButton = findViewById(R.id.handaddflower_bt_setting);
    }

    @Override
    protected void initAfterView() {

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            // Runs a search on every edit, so typing issues one request per keystroke, each
            // preceded by startSearch's cancel call.
            startSearch();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(SelectPlantTypeActivity.class,2009);
            }
        });
        // 在recyclerview上触摸时隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        break;
                }
                // Returning false lets the touch still reach the list for scrolling and item
                // clicks after the keyboard is hidden.
                return false;
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityForResult(AdvancedSearchPlantActivity.class,2018);
            }
        });
        initRefreshLayout();
    }

    /**
     * Assigned in initData and used by the recyclerView touch listener to hide the keyboard.
     */
    InputMethodManager inputMethodManager;

    @Override
    protected void initData() {
        // startDeviceFragment and bindDevicesEntity decide in onActivityResult whether a chosen
        // plant is bound to a device and the home screen opened.
        startFromDevice=getIntent().getBooleanExtra("startDeviceFragment",false);
        bindDevicesEntity = (BindDevicesEntity) getIntent().getSerializableExtra("bindDevicesEntity");

        // 软键盘管理类
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tipsText.setText(ResourceHelper.getString(R.string.activity_handaddflower_suggest_tip));
        setListViewGone(true);
        resultList = new ArrayList<>();
        adapter = new SearchPlantAdapter(mActivity, resultList);
        // The header goes into the adapter, so it scrolls together with the results.
        adapter.addHeader(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchPlantEntity entity=resultList.get(position);
                Intent intent = new Intent(mActivity, FinishAddFlowerActivity.class);
                intent.putExtra("plantId", entity.getPid());
                intent.putExtra("origin", "plant");
                // Code 2008 is matched in onActivityResult, which finishes this screen once the
                // plant has been added.
                startActivityForResult(intent, 2008);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        // The first load sends an empty alias at offset 0 and leaves the header visible when no
        // filter is set.
        keyword = "";
        requestPlants(keyword);
    }

    private void initRefreshLayout() {
        refreshLayout.setDelegate(this);
        // Pull-down refresh is off, so only the bottom load-more gesture reaches
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(this, true));
    }

    private void startSearch(){
        // Called first, so a pending request for the previous keyword is cancelled before the list
        // is reset.
        AppHttp.cancelOneByTag(mActivity);
        keyword = searchEdit.getText().toString();
        // Empty text resets to the first page with the header shown. Whitespace-only text, e.g.
        // one space, only shows a toast and keeps the current list. Any other text clears the list
        // and searches with it untrimmed.
        if(TextUtils.isEmpty(keyword)){
            resultList.clear();
            adapter.notifyDataSetChanged();
            keyword="";
            headerView.setVisibility(View.VISIBLE);
            loadingMore=false;
            requestPlants(keyword);
        }else if(TextUtils.isEmpty(keyword.trim())){//一个空格，也不行
            ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_enter_plant_name));
        }else{
            if(null!=resultList){
                resultList.clear();
                adapter.notifyDataSetChanged();
            }
            headerView.setVisibility(View.GONE);
            loadingMore=false;
            requestPlants(keyword);
        }
    }





    private void requestPlants(final String searchKey) {

        // A blocking dialog is shown only for a fresh search, not while a page is being appended.
        if (!loadingMore){
            AppHttp.showDialog(mActivity);
        }
        // The offset equals how many results are already listed: a fresh search clears the list
        // first and so sends 0, while load-more after two full pages sends 40.
        currentCount = 0;
        if (null != resultList) {
            currentCount = resultList.size();
        }
        JSONObject requestParam = new JSONObject();
        requestParam.put("lang", LanguageUtils.getPlantLanguage());
        requestParam.put("alias", searchKey);
        requestParam.put("count", currentCount);
        requestParam.put("limit", PAGE_SIZE);
        // Without a filter, the header shows only for a blank keyword. With a filter, the header
        // is hidden and the classifications are added to the request.
        if (TextUtils.isEmpty(filterClassification)) {
            if (TextUtils.isEmpty(searchKey.trim())) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        } else {
            headerView.setVisibility(View.GONE);
            // The filter string is split into an array, e.g. "a;b" is sent as ["a","b"] under
            // classification.
            requestParam.put("classification", filterClassification.split(";"));
        }
        AppHttp.postDevice("pkb", "GET", "plant/alias", requestParam, new StringCallback() {
            @Override
            public void onSuccess(Call call, String responseBody) {
                // Stops the load-more indicator before parsing, so it also ends on a null or error
                // response.
                refreshLayout.endLoadingMore();
                BaseDataEntity entity = AppHttp.parseData(mActivity, responseBody);
                if (null == entity) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = entity.getStatus();
                if (status == 100) {
                    List<SearchPlantEntity> plantEntities=JsonUtils.parseArray(entity.getData(),SearchPlantEntity.class);
                    // An empty page leaves the list unchanged. A non-empty page replaces the list
                    // on a fresh search or is appended on load-more.
                    if (plantEntities != null && plantEntities.size() > 0) {
                        if (!loadingMore) {
                            resultList.clear();
                        }
                        resultList.addAll(plantEntities);
                        // Passes the keyword the results were fetched with, not the one currently
                        // typed.
                        adapter.setKeyword(searchKey);
                        adapter.notifyDataSetChanged();
                        setListViewGone(false);
                    }
                } else if (status == 301) {//搜索为空
                    if(resultList.size()==0){
                        headerView.setVisibility(View.GONE);
                        String toShow=ResourceHelper.getString(R.string.noPlant_label_noPlant);
                        tipsText.setText(toShow);
                        setListViewGone(true);
                    }else{
                        if (!loadingMore) {
                            resultList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_no_more));
                    }
                } else {
                    showShortToast(R.string.network_request_failed);
                }

            }
            @Override
            public void onFail(Call call, IOException e){
                refreshLayout.endLoadingMore();
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the dialog opened by a fresh search is
                // always dismissed.
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });

    }

    /**
     * 设置ListView是否显示，同时显示设置页
     * @param isGone 是否显示
     */

    public void setListViewGone(boolean isGone){
        // True shows the setting panel in place of the list; false shows the list and hides the
        // panel.
        if(isGone){
            listLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            if("brandalpha".equalsIgnoreCase("brandalpha")){
                notFoundView.setVisibility(View.INVISIBLE);
            }
        }else{
            listLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Marks the request as an append, so the response is added after the existing results and
        // endLoadingMore in the callback closes the loading state.
        loadingMore = true;
        requestPlants(keyword);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity before the activity is destroyed.
        AppHttp.cancelByTag(mActivity);
        super.onDestroy();
    }
}
