/*
 * Shows a paged plant search list with an optional classification filter. Keyboard search, text
 * edits, the filter screen's result and the load-more footer all lead to loadPlants. It sends the
 * alias, the list size as offset, a limit of 20 and any classifications to the plant/alias
 * endpoint. loadingMore decides whether the reply replaces or extends the plants list the adapter
 * was built on, and setListViewGone switches between that list and a placeholder.
 */
package com.dallelin.flowercare.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallelin.flowercare.activitys.device.AdvancedSearchPlantActivity;
import com.dallelin.flowercare.activitys.device.PlantDetailActivity;
import com.dallelin.flowercare.activitys.devicesetting.PlantFilterSettingActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.device.SearchPlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 植物搜索主页
 */
public class PlantFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Sent as limit; with count as offset, each load-more asks for the 20 rows after those already
     * shown.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * onActivityResult reacts only to this request code, which is used when opening the filter
     * screen.
     */
    private static final int REQUEST_CODE_FILTER = 1;
    private View headerView;
    private EditText searchEdit;
    private TextView tipsView;

    /**
     * Semicolon-separated selection, passed to and read back from the filter screen under the
     * checked extra; null or empty means no filter.
     */
    private String filterClassifications;

    /**
     * Cleared and extended in place, each time followed by notifyDataSetChanged. It is null until
     * initData, which is why search and loadPlants check it.
     */
    private List<SearchPlantEntity> plants;
    private SearchPlantAdapter adapter;

    /**
     * When true, loadPlants skips the dialog and a reply appends instead of replacing. Set by the
     * load-more callback and reset only in search().
     */
    private boolean loadingMore;
    private BGARefreshLayout refreshLayout;
    private RecyclerView plantRecycler;
    private LinearLayout listLayout;
    private RelativeLayout settingLayout;
    /**
     * Current query, reused by load-more and after a filter change.
     */
    private String keyword;
    private ImageView filterButton;
    private Button confirmButton;
    private ImageView notFoundImage;
    /**
     * Null until initData, hence the check in the touch listener.
     */
    InputMethodManager inputMethodManager; // 控制输入法的类

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.view_plant_fragment_top, null);
        return inflater.inflate(R.layout.fragment_plant, container, false);
    }

    /**
     * Shows the enabled icon for any non-empty selection and the disabled icon for null or empty.
     */
    private void updateFilterIcon() {
        if (TextUtils.isEmpty(filterClassifications)) {
            filterButton.setImageResource(R.mipmap.filter_disable);
        } else {
            filterButton.setImageResource(R.mipmap.filter_enable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code. Without data the old filter stays, and the list is still
        // cleared and reloaded from offset 0 with the current keyword.
        if (requestCode == REQUEST_CODE_FILTER) {
            if (data != null) {
                filterClassifications = data.getStringExtra("checked");
            }
            updateFilterIcon();

            plants.clear();
            adapter.notifyDataSetChanged();
            loadPlants(keyword);
        }
    }

    @Override
    protected void initBeforeView() {
        // Reuses the shared title bar: the back button is hidden and the more button becomes the
        // filter button.
        mView.findViewById(R.id.title_bar_return).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.title_bar_title)).setText(getResources().getString(R.string.activity_handaddflower_page_title));

        filterButton = mView.findViewById(R.id.title_bar_more);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, PlantFilterSettingActivity.class);
                intent.putExtra("checked", filterClassifications);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
            }
        });

        updateFilterIcon();
    }

    @Override
    protected void initView() {
        refreshLayout = mView.findViewById(R.id.fragment_plant_rel);
        plantRecycler = mView.findViewById(R.id.fragment_plant_lv_flowers);
        plantRecycler.setNestedScrollingEnabled(false);
        plantRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));

        searchEdit = mView.findViewById(R.id.fragment_plant_ed_search);
        tipsView = mView.findViewById(R.id.fragment_plant_tv_tips);
        settingLayout = mView.findViewById(R.id.fragment_plant_ll_setting);
        listLayout = mView.findViewById(R.id.fragment_plant_ll_listview);
        notFoundImage = mView.findViewById(R.id.iv_notfound_plant_infragment);

        // Starts on the list; initData then switches to the placeholder until rows arrive.
        setListViewGone(false);
    }

    @Override
    protected void initAfterView() {
        // Returning true consumes the search action; because edits already call search(), this
        // resends the query for the current text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }

                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit searches at once from offset 0, so typing five letters can issue five
                // requests.
                search();
            }
        });

        // 当前页面操作时，输入法不应该出现
        plantRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the list still receive the touch and scroll after the
                // keyboard is hidden.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        }
                        break;
                }
                return false;
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.DEVICE_MAC = "";
                openActivity(AdvancedSearchPlantActivity.class);
            }
        });

        initRefresh();
    }

    @Override
    protected void initData() {
        inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // tipsView keeps this text unless a status 301 reply with nothing listed replaces it.
        tipsView.setText(R.string.plant_fragment_not_found_plant);
        //判断当前listview和settingview 显示哪一个
        setListViewGone(true);
        plants = new ArrayList<>();
        adapter = new SearchPlantAdapter(hostActivity, plants);

        adapter.addHeader(headerView);
        plantRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                SearchPlantEntity entity = plants.get(position);
                Intent intent = new Intent(hostActivity, PlantDetailActivity.class);
                intent.putExtra("plantId", entity.getPid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        // An empty alias loads the first page, with the header shown unless a filter is set.
        keyword = "";
        loadPlants(keyword);
    }

    /**
     * Pull-down refresh is off, leaving the load-more footer as the only gesture this delegate
     * serves.
     */
    private void initRefresh() {
        refreshLayout.setDelegate(this);
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(hostActivity, true));
    }

    /**
     * Handles three cases. Empty text reloads the first page with the header shown. Whitespace
     * only, e.g. two spaces, just shows a toast, though keyword now holds those spaces for any
     * later load-more. Other text hides the header and loads its first page. Both loading branches
     * clear the list and reset loadingMore, so loadPlants sends offset 0 and replaces rather than
     * appends.
     */
    private void search() {
        AppHttp.cancelOneByTag(hostActivity);
        keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            if (plants != null) {
                adapter.setKeyword("");
                plants.clear();
                adapter.notifyDataSetChanged();
            }
            keyword = "";
            headerView.setVisibility(View.VISIBLE);
            loadingMore = false;
            loadPlants(keyword);
        } else {
            if (TextUtils.isEmpty(keyword.trim())) {
                ToastUtils.showShortToast(hostActivity, ResourceHelper.getString(R.string.toast_enter_plant_name));
            } else {
                if (plants != null) {
                    plants.clear();
                    adapter.setKeyword("");
                    adapter.notifyDataSetChanged();
                }
                headerView.setVisibility(View.GONE);
                loadingMore = false;
                loadPlants(keyword);

            }

        }
    }

    private int plantCount = 0;

    /**
     * The offset is the current list size: with 40 rows shown, a load-more sends count 40 and
     * limit 20. The header shows only with no filter and an alias that is blank after trimming, so
     * alias must not be null.
     */
    private void loadPlants(String alias) {
        if (!loadingMore) {
            AppHttp.showDialog(hostActivity);
        }
        plantCount = 0;
        if (plants != null) {
            plantCount = plants.size();
        }
        JSONObject obj = new JSONObject();
        obj.put("lang", LanguageUtils.getPlantLanguage());
        obj.put("alias", alias);
        obj.put("count", plantCount);
        obj.put("limit", PAGE_SIZE);


        if (TextUtils.isEmpty(filterClassifications)) {
            if (TextUtils.isEmpty(alias.trim())) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        } else {
            // 如果有过滤条件，关键词搜索是topview永远不显示
            headerView.setVisibility(View.GONE);
            // Split into an array, e.g. a;b gives two classifications; String.split drops trailing
            // empty strings, so a final semicolon adds none.
            obj.put("classification", filterClassifications.split(";"));
        }

        AppHttp.postDevice("pkb", "GET", "plant/alias", obj, hostActivity, new StringCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                // The footer is ended on every reply, even one that fails to parse.
                refreshLayout.endLoadingMore();
                BaseDataEntity bde = AppHttp.parseData(hostActivity, response);
                if (bde == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = bde.getStatus();
                // When rows are found, a first-page load replaces the list, a load-more appends,
                // and the adapter gets the alias that was sent. loadingMore is read when the reply
                // arrives, not at request time. An empty page changes nothing, so reaching the end
                // is silent.
                if (status == 100) {
                    List<SearchPlantEntity> shareList = JsonUtils.parseArray(bde.getData(), SearchPlantEntity.class);
                    if (shareList != null && shareList.size() > 0) {
                        if (plants != null) {
                            if (!loadingMore) {
                                plants.clear();
                            }
                            plants.addAll(shareList);
                            adapter.setKeyword(alias);
                            adapter.notifyDataSetChanged();
                        }
                        setListViewGone(false);
                    }

                } else if (status == 301) {
                    // With nothing listed, the view switches to the placeholder with the no-plant
                    // text and hides the header. With rows listed, a first-page load clears them
                    // and a load-more keeps them, and both show the please-search toast.
                    if (plants == null || plants.size() == 0) {
                        headerView.setVisibility(View.GONE);
                        String head = ResourceHelper.getString(R.string.noPlant_label_noPlant);
                        tipsView.setText(head);
                        setListViewGone(true);
                    } else {
                        if (!loadingMore) {
                            plants.clear();
                            adapter.notifyDataSetChanged();
                        }
                        showShortToast(getString(R.string.plant_fragment_please_search));
                    }
                } else {
                    // Any other status keeps the list and only shows a toast.
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                refreshLayout.endLoadingMore();
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onFinish() {
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadingMore = true;
        loadPlants(keyword);
        return true;
    }

    @Override
    public void onDestroy() {
        AppHttp.cancelByTag(hostActivity);
        super.onDestroy();
    }

    /**
     * true shows the placeholder area and hides the list, and false does the reverse. The
     * not-found image goes INVISIBLE, not GONE, so it keeps its space.
     */
    public void setListViewGone(boolean isEmpty) {
        if (isEmpty) {
            listLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            if ("vegtrug".equalsIgnoreCase("vegtrug")) {
                notFoundImage.setVisibility(View.INVISIBLE);
            }
        } else {
            listLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);

        }
    }
}
