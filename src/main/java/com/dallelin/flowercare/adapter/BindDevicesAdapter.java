/*
 * Binds each bound device to a list row in three parts. First comes a model-specific device icon.
 * Then comes either the attached plant's image, name and last-sync time or growth days, or a
 * default name with a no-plant line. Last comes a sync status bar: states 1 to 7 set its text and
 * icon, states 4 to 7 also replace the second line with a failure reason, and any other value
 * hides the bar. One rotating animator is shared by the whole adapter and stored as the icon
 * view's tag, so later binds of that view can stop it.
 */
package com.dallelin.flowercare.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelin.flowercare.BuildConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class BindDevicesAdapter extends BaseRecyclerAdapter<BindDevicesEntity> {

    public BindDevicesAdapter(Context context, List<BindDevicesEntity> datas) {
        super(context, datas, R.layout.lv_bind_devices_item);
    }

    @Override
    public void convert(ItemViewHolder helper, BindDevicesEntity item, int position) {
        PlantEntity plant = item.getPlant();
        // 设备图标
        if ("hhcc.bleflowerpot.v2".equals(item.getModel())) {// 花盆
            helper.setImageResource(R.id.devices_item_iv_device_icon, R.mipmap.device_icon_flowerpot);
        } else if ("hhcc.plantmonitor.v1".equals(item.getModel())) {// 花护
            helper.setImageResource(R.id.devices_item_iv_device_icon, R.mipmap.device_icon_flowercare);
        } else if ("hhcc.plantmonitor.l1".equals(item.getModel())) {// 菜护
            // For the l1 model, the growcare icon is used only in the vegtrug flavor.
            if ("vegtrug".equalsIgnoreCase(BuildConfig.FLAVOR)) {
                helper.setImageResource(R.id.devices_item_iv_device_icon, R.mipmap.device_icon_growcare);

            } else {
                helper.setImageResource(R.id.devices_item_iv_device_icon, R.mipmap.device_icon_flowercare);

            }
        } else if ("hhcc.thermometer.v1".equals(item.getModel())) {// 温度计
            helper.setImageResource(R.id.devices_item_iv_device_icon, R.mipmap.device_icon_growcare_temp);
        }


        AppDraweeView devicesItemIvIcon = helper.getView(R.id.devices_item_iv_icon);
        // The row's second line shows the sync time, growth days or no-plant text. A sync failure
        // reason below may overwrite it.
        TextView textDays = helper.getView(R.id.devices_item_tv_name);


        // ===========下行为植物信息=============
        if (plant != null) {
            //植物图标
            FrescoImageUtils.displayImageDP(plant.getUrl(), devicesItemIvIcon, 54);

            //昵称，不为空显示昵称，否则显示数据库植物名称
            String alias = plant.getAlias();
            // The alias comes first, with a fallback to display_pid when the alias is null or
            // empty.
            if (TextUtils.isEmpty(alias)) {
                helper.setText(R.id.devices_item_tv_alias, plant.getDisplay_pid());
            } else {
                helper.setText(R.id.devices_item_tv_alias, alias);
            }

            // A non-empty stime shows the last sync time to the minute. Growth days are shown only
            // when stime is missing.
            if (!TextUtils.isEmpty(item.getStime())) {
                String s = context.getString(R.string.devicelist_sync_last, DateUtils2.formatDateToMinute(item.getStime()));
                textDays.setText(s);
            } else {
                //生长天数，ctime为生长起始时间
                int days = 0;
                // days stays 0 when ctime is empty or when DateUtils2.getDay throws
                // NumberFormatException, so the row then shows zero days.
                try {
                    String ctime = plant.getCtime();
                    Logger2.d("ctime:" + ctime);
                    if (!TextUtils.isEmpty(ctime)) {
                        days = DateUtils2.getDay(ctime);
                    }
                } catch (NumberFormatException e) {
                    Logger2.e("成长天数计算失败。message:" + e.getMessage());
                }

                textDays.setText(String.format(ResourceHelper.getString(R.string.adapter_binddevice_growth_time_a), days));
            }
        } else { // ===========未绑定植物==========

            // Rows without a plant get the default image. Their name falls back by model: any
            // model other than the flowerpot and plantmonitor.v1 gets the large name.
            devicesItemIvIcon.setImageResource(R.mipmap.img_devices_icon_green);
            if ("hhcc.bleflowerpot.v2".equals(item.getModel())) {
                helper.setText(R.id.devices_item_tv_alias, ResourceHelper.getString(R.string.device_flowerpot_name));
            } else if ("hhcc.plantmonitor.v1".equals(item.getModel())) {
                helper.setText(R.id.devices_item_tv_alias, ResourceHelper.getString(R.string.device_flowercare_name));
            } else {
                helper.setText(R.id.devices_item_tv_alias, ResourceHelper.getString(R.string.device_flowercare_large));
            }

            textDays.setText(R.string.activity_home_no_plant);
        }


        // ===========同步信息==========
        int syncState = item.getSyncState();
        TextView tvSyncState = helper.getView(R.id.devices_item_tv_sync_state);
        ImageView ivSyncIcon = helper.getView(R.id.devices_item_iv_sync_state_icon);

        LinearLayout llSync = helper.getView(R.id.devices_item_ll_sync);
        llSync.setVisibility(View.VISIBLE);
        // syncState drives the bar, and values outside 1 to 7 hide it.
        if (syncState == 1) {// 同步中
            tvSyncState.setText(context.getString(R.string.devicelist_sync_doing));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_refersh);


            // 缓存动画
            startSyncAnimation(ivSyncIcon);
            // startSyncAnimation replaces mAnim, so the tag is set afterwards to point at this
            // row's new animator.
            ivSyncIcon.setTag(mAnim);

        } else if (syncState == 2) {// 同步成功
            // Stops whatever animator this view last spun. The tag is null if the view has never
            // shown the syncing state.
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_succeed));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_finish);

        } else if (syncState == 3) {// 同步失败
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_failed));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_error);
        } else if (syncState == 4) {// 未找到设备
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_failed));

            // The failure reason replaces the sync time or growth days on the second line.
            textDays.setText(context.getString(R.string.devicelist_sync_reason_scan_time_out));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_not_found_device);
        } else if (syncState == 5) {// 网路异常
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_failed));

            textDays.setText(context.getString(R.string.devicelist_sync_reason_no_network));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_error);
        } else if (syncState == 6) {// 请求错误
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_failed));

            textDays.setText(context.getString(R.string.devicelist_sync_reason_request_error));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_error);
        } else if (syncState == 7) {// 打断上传
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            tvSyncState.setText(context.getString(R.string.devicelist_sync_failed));

            textDays.setText(context.getString(R.string.devicelist_sync_reason_interrupt));
            ivSyncIcon.setImageResource(R.mipmap.icon_sync_state_error);
        } else {// 其他状态隐藏同步栏
            stopSyncAnimation((ObjectAnimator) ivSyncIcon.getTag());
            llSync.setVisibility(View.GONE);
        }

    }

    /**
     * The latest syncing animator across all rows. Starting a new one ends the previous one if it
     * is still running, so only the last one started keeps spinning.
     */
    private ObjectAnimator mAnim;

    private synchronized void startSyncAnimation(ImageView arrow) {
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.end();
        }
        // One full turn every 2000 ms at constant speed, repeating until stopped.
        mAnim = ObjectAnimator.ofFloat(arrow, "rotation", 0, 360);
        mAnim.setDuration(2000);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.start();
    }

    private synchronized void stopSyncAnimation(ObjectAnimator anim) {
        if (anim != null) {
            // Listeners are removed first, so end and cancel notify no one.
            anim.removeAllListeners();
            anim.end();
            anim.cancel();
        }
    }

}
