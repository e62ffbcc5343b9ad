/*
 * Shows advanced-filter options as rows of tip text and icon, with a check mark on at most one
 * row, the one at selectedIndex. The selection is set by updateSelected, or by the two-argument
 * updateAllSpecies, which also replaces the data. The one-argument updateAllSpecies clears the
 * selection. Each of these paths ends in a full refresh. The check-mark drawable is cached behind
 * a soft reference and reloaded from resources whenever the reference has been cleared.
 */
package com.dallelin.flowercare.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;

import com.dallelin.flowercare.entity.plant.AdvTypeFilterEntity;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * <p>文件描述：高级筛选条件的适配器<p>
 */
public class AdvSearchTypeAdapter extends BaseRecyclerAdapter<AdvTypeFilterEntity> {
    /**
     * -1 means no row is selected; no position equals -1, so no row shows the mark.
     */
    private int selectedIndex = -1;
    /**
     * Shared by all rows, so the check drawable is loaded once and reused until the garbage
     * collector clears the soft reference.
     */
    private SoftReference<Drawable> selectedIconRef;

    public AdvSearchTypeAdapter(Context context, List<AdvTypeFilterEntity> data, int itemLayoutId) {
        super(context, data, R.layout.lv_advsearchplant_item);
    }

    @Override
    public void convert(ItemViewHolder holder, AdvTypeFilterEntity advTypeFilterEntity, int position) {
        if (advTypeFilterEntity != null) {
            holder.setText(R.id.lv_advsearchplant_item_tv_tips, advTypeFilterEntity.getTips());

            ImageView iconIv = holder.getView(R.id.lv_advsearchplant_item_iv_species);
            Drawable iconDrawable = ResourcesCompat.getDrawable(context.getResources(), advTypeFilterEntity.getImgResId(), null);
            iconIv.setTag("resourceId_" + advTypeFilterEntity.getImgResId());
            iconIv.setImageDrawable(iconDrawable);

            ImageView selectIv = holder.getView(R.id.lv_advsearchplant_item_iv_selected);
            // 选中图标由软引用缓存，被回收后重新读取
            if (selectedIconRef == null || selectedIconRef.get() == null) {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.img_advsearch_selected, null);
                selectedIconRef = new SoftReference<Drawable>(drawable);
            }

            // The drawable is applied only when it could be obtained; visibility is set in both
            // branches on every bind, so a recycled view never keeps a stale check mark.
            if (position == selectedIndex) {
                Drawable selectedDrawable = null;
                if(selectedIconRef != null){
                    selectedDrawable = selectedIconRef.get();
                }

                if (selectedDrawable != null) {
                    selectIv.setImageDrawable(selectedDrawable);
                }

                selectIv.setVisibility(View.VISIBLE);
            } else {
                selectIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 扩展方法： 更新选中状态
     */
    public void updateSelected(int selectedIndex) {
        // Only the upper bound is checked: with 5 items, index 5 is rejected and logged and the
        // state is unchanged, while -1 passes and clears the selection.
        if (selectedIndex < data.size()) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        } else {
            Logger2.e("updateSelected selectedIndex必须小于当前数据集mlists个数");
        }
    }

    public void updateAllSpecies(List<AdvTypeFilterEntity> speciesList) {
        // Reset before the data is replaced, so an old index cannot point into the new list.
        selectedIndex = -1;
        // 更新全部数据
        updateAll(speciesList);
    }

    public void updateAllSpecies(int selectedIndex, List<AdvTypeFilterEntity> speciesList) {
        // The bound is checked against the incoming list, not the current data; on failure neither
        // the index nor the data changes.
        if (selectedIndex < speciesList.size()) {
            this.selectedIndex = selectedIndex;
            // 更新全部数据
            updateAll(speciesList);
        } else {
            Logger2.e("updateAllSpecies selectedIndex必须小于当前数据集speciesList个数");
        }
    }


}
