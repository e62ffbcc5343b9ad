/*
 * Supplies the pages of a growth-data ViewPager, one per ViewPagerBannerAdapterEntity, each
 * inflated from the entity's own layout id. instantiateItem gives type 3 pages a ChartCurveView
 * fed the entity's status data. Type 4 pages get a status card through showStatus and colored
 * parameter lines through showParamList and showParamText. Pages of any other type are shown just
 * as inflated. Pages are tracked in itemViews from instantiateItem to destroyItem, and
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and rebuild
 * every page.
 */
package com.dallelin.flowercare.adapter3;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.entity.device.VPBParamEntity;
import com.dallelin.flowercare.entity.device.VPBStatusEntity;
import com.dallelin.flowercare.entity.device.ViewPagerBannerAdapterEntity;
import com.dallelin.flowercare.view.growth.ChartCurveView;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerBannerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the page views currently attached; each is added in instantiateItem and removed in
     * destroyItem.
     */
    private List<View> itemViews = new ArrayList<>();
    private List<ViewPagerBannerAdapterEntity> bannerEntities;

    public ViewPagerBannerAdapter(Context context, List<ViewPagerBannerAdapterEntity> bannerEntities) {
        this.bannerEntities = bannerEntities;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return bannerEntities == null ? 0 : bannerEntities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPagerBannerAdapterEntity bannerEntity = bannerEntities.get(position);
        // Inflated without a parent; the view is attached to the container only after its content
        // has been filled.
        View view = mInflater.inflate(bannerEntity.getLayout_id(), null, false);
        itemViews.add(view);

        String label = bannerEntity.getLabel();
        int type = bannerEntity.getType();
        if (type == 3) {
            ChartCurveView curveView = view.findViewById(R.id.growth_record_ccv_chart);
            // For type 3, getData() must hold a VPBStatusEntity, because it is cast without a
            // check.
            curveView.updateData(label, (VPBStatusEntity) bannerEntity.getData());
            curveView.setOnChartValueSelectedListener(1, null, null);
        } else if (type == 4) {
            ImageView iconView = view.findViewById(R.id.view_growth_curve_chart_details_iv_icon);
            TextView labelTv = view.findViewById(R.id.view_growth_curve_chart_details_tv_param);
            TextView statusTv = view.findViewById(R.id.view_growth_curve_chart_details_tv_param_state);
            VPBStatusEntity vpbStatusEntity = (VPBStatusEntity) bannerEntity.getData();
            showStatus(label, iconView, labelTv, statusTv, vpbStatusEntity);

            TextView tvHigh = view.findViewById(R.id.view_growth_curve_chart_details_tv_high);
            TextView tvLeaf = view.findViewById(R.id.view_growth_curve_chart_details_tv_line);
            TextView tvLow = view.findViewById(R.id.view_growth_curve_chart_details_tv_low);
            TextView tvGood = view.findViewById(R.id.view_growth_curve_chart_details_tv_good);
            if (vpbStatusEntity != null) {
                ArrayList<VPBParamEntity> paramList = vpbStatusEntity.getParamDetailList();
                // For the light label the high and line views are hidden, leaving only the low and
                // good lines.
                if (ChartCurveView.LABEL_LIGHT.equals(label)) {
                    tvHigh.setVisibility(View.GONE);
                    tvLeaf.setVisibility(View.GONE);
                }
                showParamList(tvHigh, tvLow, tvGood, paramList);
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * 描述：设置指标详情列表的数据展示
     */
    private void showParamList(TextView high, TextView low, TextView good, ArrayList<VPBParamEntity> paramList) {
        if (paramList == null) {
            Logger2.e("paramList is null label");
            return;
        }

        int size = paramList.size();
        for (int i = 0; i < size; i++) {
            VPBParamEntity paramEntity = paramList.get(i);
            // With 3 params they fill high, low and good in order; with 2 they fill low and good;
            // any other count sets no text.
            if (size == 3 && i == 0) {
                showParamText(high, paramEntity);
            } else if ((size == 2 && i == 0) || (size == 3 && i == 1)) {
                showParamText(low, paramEntity);
            } else if ((size == 2 && i == 1) || (size == 3 && i == 2)) {
                showParamText(good, paramEntity);
            }
        }

    }

    /**
     * 描述：读取ParamEntity里的数据展示给用户
     */
    private void showParamText(TextView textView, VPBParamEntity paramEntity) {
        if (paramEntity == null) {
            Logger2.e("showTextByParamEntity paramEntity is null");
            return;
        }

        String param = paramEntity.getParam();
        int paramColor = paramEntity.getParamColor();
        String paramValue = paramEntity.getParamValue();
        int paramValueColor = paramEntity.getParamValueColor();

        // Example: param "Temp" and value "25" give "Temp\n25"; the first color spans 0 to 4 and
        // the second 5 to 7, skipping the newline at index 4.
        String str = param + "\n" + paramValue;
        int paramLength = param.length();
        int strLength = str.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(paramColor), 0, paramLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(paramValueColor), paramLength + 1, strLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * 描述：显示图标状态
     */
    private void showStatus(String label, ImageView iconView, TextView labelTv, TextView statusTv, VPBStatusEntity vpbStatusEntity) {
        if (vpbStatusEntity != null) {
            int iconId = vpbStatusEntity.getGoodIconId();
            // With data present, the status text is cleared and the icon changes only for a
            // positive id; otherwise the previous image stays.
            statusTv.setText("");
            if (iconId > 0)
                iconView.setImageResource(iconId);
            labelTv.setText(vpbStatusEntity.getParam());
        } else {
            // 根据当前的label展示对应的未连接设备的图片
            if (ChartCurveView.LABEL_LIGHT.equals(label)) {
                iconView.setImageResource(R.mipmap.img_home_state_light);
            } else if (ChartCurveView.LABEL_WATER.equals(label)) {
                iconView.setImageResource(R.mipmap.img_home_state_water);
            } else if (ChartCurveView.TEMP.equals(label)) {
                iconView.setImageResource(R.mipmap.img_home_state_temp);
            } else if (ChartCurveView.LABEL_EC.equals(label)) {
                iconView.setImageResource(R.mipmap.img_home_state_ec);
            }

            // The label and the no-data text are set only for a non-empty label.
            if (!TextUtils.isEmpty(label)) {
                labelTv.setText(label);
                statusTv.setText(R.string.no_data);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps itemViews in step with the pages currently in the container.
        itemViews.remove(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to recreate pages on each data change, so
        // they are rebuilt from the current entities.
        return PagerAdapter.POSITION_NONE;
    }

}
