/*
 * Binds past plant records to list rows: plant name and alias, the time each was added, an icon
 * image, a device-type badge when the plant is bound, and a marker on the record that matches the
 * current device.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.plant.HistoryPlantEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryPlantAdapter extends CommonAdapter<HistoryPlantEntity> {

    public HistoryPlantAdapter(Context context, List<HistoryPlantEntity> datas) {
        super(context, datas, R.layout.lv_switch_history_plant_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, HistoryPlantEntity entity, int pos) {
        String name = entity.getDisplay_pid();
        String alias = entity.getAlias();
        helper.setText(R.id.switch_history_plant_item_tv_name, name);
        helper.setText(R.id.switch_history_plant_item_tv_alias, alias);
        // The alias is hidden but keeps its space when it equals the name. With a null name, the
        // alias visibility is not changed here.
        if (name != null) {
            if (name.equals(alias)) {
                helper.setViewInvisible(R.id.switch_history_plant_item_tv_alias);
            } else {
                helper.setViewVisible(R.id.switch_history_plant_item_tv_alias);
            }
        }

        // A ctime that fails to parse is logged and shown as an empty time after the label text. A
        // parsed one is shown as year-month-day followed by 24-hour time with seconds.
        Date date = null;
        String ctime = entity.getCtime();
        try {
            date = DateUtils2.toLocalDate(ctime);
        } catch (ParseException e) {
            Logger2.w("create date error");
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = date != null ? df.format(date) : "";
        helper.setText(R.id.switch_history_plant_item_tv_added_time, ResourceHelper.getString(R.string.adapter_switchplant) + dateTime);

        AppDraweeView iv = helper.getView(R.id.switch_history_plant_item_iv_icon);
        FrescoImageUtils.displayImageDP(entity.getUrl(), iv, 54);

        // For a bound plant, the badge view is tagged with the record's tid and its icon is chosen
        // by comparing the model string with known model names. Unbound records hide the badge but
        // keep its space.
        if (entity.isBind()) {
            ImageView iv_bind = helper.getView(R.id.switch_history_plant_item_iv_bind);
            iv_bind.setTag(entity.getTid());
            if ("hhcc.bleflowerpot.v2".equals(entity.getModel())) {
                iv_bind.setImageResource(R.mipmap.icon_device_flowerpot);
            } else if ("hhcc.plantmonitor.v1".equals(entity.getModel())) {
                iv_bind.setImageResource(R.mipmap.icon_device_flowercare);
            } else if ("hhcc.thermometer.v1".equals(entity.getModel())) {
                iv_bind.setImageResource(R.mipmap.icon_device_temp);
            } else if ("gardenapp".equalsIgnoreCase("gardenapp")) {
                iv_bind.setImageResource(R.mipmap.icon_device_garden);
            } else {
                iv_bind.setImageResource(R.mipmap.icon_device_flowercare);
            }
            iv_bind.setVisibility(View.VISIBLE);
        } else {
            helper.setViewInvisible(R.id.switch_history_plant_item_iv_bind);
        }

        // The empty check stops an unset DEVICE_MAC from matching. The current-plant marker is
        // shown only when the id equals the item's did.
        if (!TextUtils.isEmpty(AppConfig.DEVICE_MAC) && AppConfig.DEVICE_MAC.equals(entity.getDid())) {
            helper.setViewVisible(R.id.switch_history_plant_item_iv_current);
        } else {
            helper.setViewGone(R.id.switch_history_plant_item_iv_current);
        }
    }
}
