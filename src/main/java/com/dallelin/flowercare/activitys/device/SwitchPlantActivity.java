/*
 * Lists the plants a device has had, page by page, and lets the user rebind the device to one of
 * them, delete one, or add a new plant through SearchPlantActivity. A tap or long press first
 * copies the row into the selected fields through selectHistoryPlant, then a confirm dialog hands
 * those fields to switchPlant or deletePlant. When the row's bind flag is false, switching goes
 * straight to bindHistoryPlant; otherwise it goes through bindPlant, which calls bindHistoryPlant
 * on success. Both pull-to-refresh layouts use this activity as their delegate, and
 * loadHistoryPlants pages with the last row's tid as cursor. The shared AppConfig.PLANT_TID and
 * AppConfig.DEVICE_MAC fields steer binding and deletion.
 */
package com.dallelin.flowercare.activitys.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.HistoryPlantAdapter;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.plant.HistoryPlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.ActivityNavigator;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder2;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 设备历史植物切换
 */
public class SwitchPlantActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView flowersListView;//历史种类listView
    private Button addPlantButton;//添加按钮
    private BGARefreshLayout plantRefreshLayout;//刷新listView
    /**
     * Shown in place of the list while no history rows are loaded.
     */
    private BGARefreshLayout tipRefreshLayout;//刷新tip
    private TextView titleText;//标题
    private ImageView moreImage;//添加按钮
    private HistoryPlantAdapter historyPlantAdapter;//历史植物Adapter
    private List<HistoryPlantEntity> historyPlants;//历史
    /**
     * Decides whether a successful bind or add restarts the home screen or returns a result to the
     * caller.
     */
    private boolean startDeviceFragment;//是否从DeviceFragment页面过来
    /**
     * Read from the launching intent and may be null; the new plant is only set on it after a null
     * check.
     */
    private BindDevicesEntity bindDevicesEntity;//绑定设备实体类
    /**
     * These four fields are copied from the chosen row by selectHistoryPlant and read later by the
     * dialog's confirm callback, so the dialog acts on the row that opened it.
     */
    private int selectedIndex;//选择项
    private String selectedTid;//选择项ID
    private String displayPid;//展示id
    private boolean selectedBind;//是否绑定
    /**
     * Page size sent with each history request.
     */
    private int limit = 10;//一次获取数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchplantactivity);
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
        titleText = findViewById(R.id.title_bar_title);
        moreImage = findViewById(R.id.title_bar_more);
        moreImage.setImageResource(R.drawable.std_tittlebar_add);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar plus icon and the add button both open SearchPlantActivity with
                // request code 2005, handled in onActivityResult.
                openActivityForResult(SearchPlantActivity.class, 2005);
            }
        });
    }

    @Override
    protected void initView() {
        flowersListView = findViewById(R.id.switchplant_lv_flowers);
        plantRefreshLayout = findViewById(R.id.switchplant_rel_lv);
        tipRefreshLayout = findViewById(R.id.switchplant_rel_tip);
        addPlantButton = findViewById(R.id.switchplant_btn_add_plant);
        // Starts with the tip layout visible; the list appears only after a page loads with a
        // non-null list.
        setListViewGone(true);
        setupPlantRefresh();
        setupTipRefresh();
    }

    @Override
    protected void initAfterView() {
        flowersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectHistoryPlant(position);//选择
                String dialog_switch_plant_tip = ResourceHelper.getString(R.string.dialog_switch_plant_tip);
                // The message is the tip text followed by the row's display_pid, and the spans
                // color the tip gray and the id red. For a 20-character tip and a 4-character id,
                // gray covers 0 to 20 and red covers 20 to 24.
                String dialog_switch_plant_tip_real = dialog_switch_plant_tip + displayPid;
                SpannableString spannableString = new SpannableString(dialog_switch_plant_tip_real);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dialog_switch_plant_tip.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), dialog_switch_plant_tip.length(),
                        dialog_switch_plant_tip_real.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Action 0 asks to switch to this plant.
                showConfirmDialog(spannableString, 0);
            }
        });
        flowersListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectHistoryPlant(position);
                String dialog_remove_plant_tip = ResourceHelper.getString(R.string.dialog_remove_plant_tip);
                String dialog_remove_plant_tip_real = dialog_remove_plant_tip + displayPid;
                SpannableString spannableString = new SpannableString(dialog_remove_plant_tip_real);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dialog_remove_plant_tip.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), dialog_remove_plant_tip.length(),
                        dialog_remove_plant_tip_real.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Action 1 asks to delete this plant, using the same selected fields.
                showConfirmDialog(spannableString, 1);

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        addPlantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(SearchPlantActivity.class, 2005);
            }
        });
    }

    @Override
    protected void initData() {
        // Only the presence of isAdd matters, not its value.
        if (getIntent().hasExtra("isAdd")) {
            titleText.setText(getResources().getString(R.string.button_editplantinfo_add_plant));
        } else {
            titleText.setText(ResourceHelper.getString(R.string.activity_switchplant_page_title));
        }
        startDeviceFragment = getIntent().getBooleanExtra("startDeviceFragment", false);
        bindDevicesEntity = (BindDevicesEntity) getIntent().getSerializableExtra("bindDevicesEntity");
        historyPlants = new ArrayList<>();
        historyPlantAdapter = new HistoryPlantAdapter(mActivity, historyPlants);
        flowersListView.setAdapter(historyPlantAdapter);
        // Starts the first load: beginRefreshing calls onBGARefreshLayoutBeginRefreshing, which
        // clears the list and calls loadHistoryPlants. This relies on setupPlantRefresh having set
        // the delegate in initView.
        plantRefreshLayout.beginRefreshing();
    }

    private void setupPlantRefresh() {
        // Both layouts use this activity as delegate, so pulling either one runs the same refresh
        // and load-more callbacks.
        plantRefreshLayout.setDelegate(this);
        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            DefaultRefreshViewHolder2 refreshViewHolder = new DefaultRefreshViewHolder2(this, true);
            plantRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        } else {
            DefaultRefreshViewHolder refreshViewHolder = new DefaultRefreshViewHolder(this, true);
            plantRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        }
    }

    private void setupTipRefresh() {
        tipRefreshLayout.setDelegate(this);
        if ("vegtrug".equalsIgnoreCase("vegtrug")){
            DefaultRefreshViewHolder2 refreshViewHolder = new DefaultRefreshViewHolder2(this, true);
            tipRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        }else {
            DefaultRefreshViewHolder refreshViewHolder = new DefaultRefreshViewHolder(this, true);
            tipRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        }
    }

    /**
     * action 0 switches to the selected plant and action 1 deletes it. Both use the fields set by
     * selectHistoryPlant.
     */
    private void showConfirmDialog(CharSequence message, final int action) {
        new MaterialDialog.Builder(mActivity).content(message).negativeText(R.string
                .button_cancel).positiveText(R.string.button_confirm).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (action == 0) {
                    switchPlant(selectedTid, selectedBind);
                } else if (action == 1) {
                    deletePlant(selectedTid);
                }
            }
        }).show();
    }

    /**
     * 换绑植物
     *
     * @param tid  植物ID
     * @param bind 是否绑定
     */
    private void switchPlant(final String tid, boolean bind) {
        // The tid is empty when no row was ever selected, because selectHistoryPlant skips an
        // empty list.
        if (TextUtils.isEmpty(tid)) {
            Logger2.debug("tid is null");
            return;
        }
        // A row whose bind flag is false only needs the device-to-plant binding. A bound row first
        // goes through bindPlant, which then calls bindHistoryPlant.
        if (!bind) {
            bindHistoryPlant(tid);
            return;
        }
        if(TextUtils.isEmpty(AppConfig.PLANT_TID)){
            bindPlant(tid);
        }else if(AppConfig.PLANT_TID.equals(tid)){
            if(AppConfig.DEVICE_MAC.equalsIgnoreCase(AppConfig.DEVICE_MAC)){
                showShortToast(R.string.current_device_current_plant);
            }else {
                bindPlant(tid);
            }
        }else {
            bindPlant(tid);
        }

    }

    /**
     * 绑定植物
     *
     * @param tid plantID
     */
    public void bindHistoryPlant(final String tid) {
        JSONObject obj = new JSONObject();
        obj.put("tid", tid);
        // Binds the device identified by AppConfig.DEVICE_MAC to this tid with a PUT on the
        // device's ble path.
        AppHttp.postDevice("device", "PUT", "ble/" + AppConfig.DEVICE_MAC + "/plant", obj, new StringCallback() {
            @Override
            public void onSuccess(Call call, String str) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, str);
                if (baseDataEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                if (status == 100) {
                    // The response data is parsed as the newly bound plant. A null parse still
                    // posts the event and finishes, only without updating bindDevicesEntity.
                    PlantEntity plantEntity = JsonUtils.parseObject(baseDataEntity.getData(), PlantEntity.class);
                    if (plantEntity != null && bindDevicesEntity != null) {
                        bindDevicesEntity.setPlant(plantEntity);
                        // Keeps AppConfig.PLANT_TID in step with the new binding, so later
                        // switch and delete checks compare against this plant.
                        AppConfig.PLANT_TID = plantEntity.getTid();
                    }
                    // DeviceEvent is posted before leaving so that listeners reload the device
                    // data.
                    EventBus.getDefault().post(new DeviceEvent());
                    // When opened from the device fragment, the home screen is restarted with the
                    // updated entity. Otherwise the caller receives it under newBindDevicesEntity
                    // with RESULT_OK.
                    if (startDeviceFragment) {
                        ActivityNavigator.startHomeActivity(mActivity, bindDevicesEntity);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("newBindDevicesEntity", bindDevicesEntity);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } else if(status == 211){
                    showShortToast(R.string.network_parameter_deletion);
                }else if(status == 212){
                    showShortToast(R.string.network_parameter_error);
                }else if (status==301){
                    showShortToast(R.string.plant_not_found);
                }else if (status==302){
                    showShortToast(R.string.device_not_found);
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

    private void loadHistoryPlants() {
        // Cursor paging: the first page sends an empty tid, and later pages send the tid of the
        // last loaded row. For example, after a first page of 10 rows, the next request sends the
        // tenth row's tid with limit 10 and appends what comes back.
        String tid = "";
        int size = historyPlants.size();
        if (size != 0) {
            HistoryPlantEntity historyPlantEntity = historyPlants.get(size - 1);
            tid = historyPlantEntity.getTid();
        }
        JSONObject obj = new JSONObject();
        obj.put("tid", tid);
        obj.put("limit", limit);
        AppHttp.postDevice("device", "GET", "plant", obj, new StringCallback() {
            @Override
            public void onSuccess(Call call, String str) {
                // All spinners are ended first, so a parse failure or an error status does not
                // leave either layout stuck refreshing.
                endAllRefreshing();
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, str);
                if (baseDataEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                if (status == 100) {
                    List<HistoryPlantEntity> list = JsonUtils.parseArray(baseDataEntity.getData(), HistoryPlantEntity.class);
                    if (list != null) {
                        // Appends rather than replaces; a refresh clears the list beforehand in
                        // onBGARefreshLayoutBeginRefreshing.
                        historyPlants.addAll(list);
                        historyPlantAdapter.notifyDataSetChanged();
                        setListViewGone(false);
                    }
                } else if(status == 212){
                    showShortToast(R.string.network_parameter_error);
                } else if (status == 302||status == 301) {
                    // Statuses 301 and 302 both show the no-more toast and leave the list as it
                    // is.
                    showShortToast(R.string.common_no_more_than);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
                endAllRefreshing();
            }
        });
    }

    private void deletePlant(final String tid) {
        if (TextUtils.isEmpty(tid)) {
            Logger2.debug("tid is null");
            return;
        }
        // DELETE with no body; the tid travels in the path.
        AppHttp.postDevice("device", "DELETE", "plant/" + tid, null, new StringCallback() {
            @Override
            public void onSuccess(Call call, String str) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, str);
                if (baseDataEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                if (status == 100) {
                    // The size check keeps remove(selectedIndex) in range if the list has shrunk
                    // or reloaded since the row was chosen.
                    if (historyPlants.size() > selectedIndex) {
                        historyPlants.remove(selectedIndex);
                        historyPlantAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_plant_delete_success));
                    // AppConfig.PLANT_TID holds the tid of the currently bound plant.
                    // Deleting that plant makes the device view refresh and closes this screen
                    // with result 104.
                    if (tid.equalsIgnoreCase(AppConfig.PLANT_TID)) {
                        //如果删除的是当前绑定植物 关闭页面
                        EventBus.getDefault().post(new DeviceEvent());//发送刷新消息事件
                        setResult(104);
                        finish();
                    }
                    // Once the last row is removed, the tip layout replaces the list.
                    if (historyPlants.size() == 0) {
                        setListViewGone(true);
                    }
                } else if (status == 211) {
                    showShortToast(R.string.network_parameter_deletion);
                } else if (status == 212) {
                    showShortToast(R.string.network_parameter_error);
                } else {
                    showShortToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.common_remove_failed);
            }
        });
    }

    /**
     * 绑定植物
     *
     * @param tid 历史选择植物tid
     */
    private void bindPlant(final String tid) {
        // First a server-side PUT on the plant itself. Only status 100 goes on to the device
        // binding in bindHistoryPlant, so a failure here leaves the device binding unchanged.
        AppHttp.postDevice("device", "PUT", "plant/" + tid, null, new StringCallback() {
            @Override
            public void onSuccess(Call call, String str) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, str);
                if (baseDataEntity == null) {
                    showLongToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                if (status == 100) {
                    bindHistoryPlant(tid);//绑定蓝牙设备
                } else if (status == 301) {
                    showShortToast(R.string.plant_not_found);
                } else if (status == 212) {
                    showShortToast(R.string.network_parameter_error);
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

    private void selectHistoryPlant(int position) {
        // With an empty list the selected fields keep their earlier values. The position comes
        // from the ListView, which is backed by this same list.
        if (historyPlants != null && historyPlants.size() > 0) {
            HistoryPlantEntity historyPlantEntity = historyPlants.get(position);
            selectedIndex = position;
            displayPid = historyPlantEntity.getDisplay_pid();
            selectedTid = historyPlantEntity.getTid();
            selectedBind = historyPlantEntity.isBind();
        }
    }

    /**
     * Passing true shows the tip layout and hides the list, and false does the reverse, so exactly
     * one of the two is visible.
     */
    public void setListViewGone(boolean gone) {
        if (gone) {
            plantRefreshLayout.setVisibility(View.GONE);
            tipRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            plantRefreshLayout.setVisibility(View.VISIBLE);
            tipRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both refresh and load-more are stopped on both layouts, since either layout may have started
     * the request.
     */
    private void endAllRefreshing() {
        plantRefreshLayout.endRefreshing();
        plantRefreshLayout.endLoadingMore();
        tipRefreshLayout.endRefreshing();
        tipRefreshLayout.endLoadingMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 2005, the add flow, is handled; the new plant comes back in
        // data as newPlantEntity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2005) {
                // This follows the success path of bindHistoryPlant: go home or return
                // newBindDevicesEntity. The screen finishes even when bindDevicesEntity is null,
                // and in that case no result is set.
                if (startDeviceFragment) {
                    if (bindDevicesEntity != null) {
                        PlantEntity newPlantEntity = (PlantEntity) data.getSerializableExtra("newPlantEntity");
                        bindDevicesEntity.setPlant(newPlantEntity);
                        ActivityNavigator.startHomeActivity(mActivity, bindDevicesEntity);
                    }
                } else {
                    if (bindDevicesEntity != null) {
                        PlantEntity newPlantEntity = (PlantEntity) data.getSerializableExtra("newPlantEntity");
                        bindDevicesEntity.setPlant(newPlantEntity);
                        Intent intent = new Intent();
                        intent.putExtra("newBindDevicesEntity", bindDevicesEntity);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                    }
                }
                finish();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Logger2.debug("[历史植物]onRefresh");
        // Clearing first makes loadHistoryPlants send an empty tid, so the reload starts again
        // from the first page.
        historyPlants.clear();
        historyPlantAdapter.notifyDataSetChanged();
        loadHistoryPlants();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Logger2.debug("[历史植物]onLoadMore");
        // Load-more keeps the current rows, so the cursor is the tid of the last row already
        // shown.
        loadHistoryPlants();
        // Returning true tells the layout that a load is under way; endAllRefreshing ends it when
        // the request returns.
        return true;
    }
}
