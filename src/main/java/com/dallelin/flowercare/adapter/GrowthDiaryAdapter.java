/*
 * Binds growth diary entries to rows that show an image list, a date, text, and delete and share
 * buttons. Tapping an image opens PhotoPagerActivity at that image, and the share button passes
 * the row position to a ShareClickListener. Delete goes through showDeleteDialog, which stores the
 * tapped index in the position field; deleteDiary then sends a DELETE request and, on success,
 * removes that index from data and refreshes the list. When the last entry is removed, the hosting
 * GrowthDiaryActivity is asked to load diaries again, so the adapter must be created with that
 * activity as its context.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.activitys.device.GrowthDiaryActivity;
import com.dallelin.flowercare.entity.GrowthDiaryEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.multiimage.MultiImageView;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 成长日记的适配器
 */
public class GrowthDiaryAdapter extends BaseRecyclerAdapter<GrowthDiaryEntity> {

    /**
     * Index of the row whose delete button was last tapped. It is set in showDeleteDialog and read
     * both when the dialog is confirmed and when the delete response arrives, and it is -1 until
     * the first tap.
     */
    private int position = -1;

    public GrowthDiaryAdapter(Context context, List<GrowthDiaryEntity> datas) {
        super(context, datas, R.layout.lv_growth_diary_item);
    }

    @Override
    public void convert(ItemViewHolder helper, GrowthDiaryEntity item, final int position) {

        //图片
        List<String> urls = item.getUrls();
        // With null urls the image list view is hidden.
        MultiImageView miv = helper.getView(R.id.growthdiary_item_miv_imglist);
        if (urls != null) {
            miv.setVisibility(View.VISIBLE);
            miv.setImgList(urls);
            miv.setTag(urls);
            // The click passes the viewer a copy of the view's current image list and the tapped
            // image index; this inner position is the image index, not the row position.
            miv.setOnMultiImageViewClickListener(new MultiImageView.OnMultiImageViewClickListener() {
                @Override
                public void onClick(MultiImageView view, int position) {
                    if (view instanceof MultiImageView) {
                        List<String> imageList = view.getImgList();
                        Intent intent = new Intent(context, PhotoPagerActivity.class);
                        intent.putStringArrayListExtra("photoUrlList", new ArrayList<String>(imageList));
                        intent.putExtra("photoIndex", position);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            miv.setVisibility(View.GONE);
        }

        // A ctime that fails to parse is logged and leaves the date text empty, while the rest of
        // the row is still bound.
        String ctime = item.getCtime();
        Date date = null;
        try {
            date = DateUtils2.toLocalDate(ctime);
        } catch (ParseException e) {
            Logger2.w("GrowthDiaryAdapter ParseException e:" + e.getLocalizedMessage());
        }
        String dateStr = "";
        if (date != null) {
            // Formats the local date as a four-digit year followed by month and day, separated by
            // dots.
            SimpleDateFormat bf = new SimpleDateFormat("yyyy.MM.dd");
            dateStr = bf.format(date);
        }
        //时间
        helper.setText(R.id.growthdiary_item_tv_date, dateStr);

        //文字内容
        String text = item.getText();
        TextView tv = helper.getView(R.id.growthdiary_item_tv_message);

        // Null or empty text hides the view instead of showing it blank, so a recycled row does
        // not keep the previous entry's text visible.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

        ImageView iv_share = helper.getView(R.id.growthdiary_item_iv_share);
        ImageView iv_del = helper.getView(R.id.growthdiary_item_iv_delete);
        String diaryId = item.getDiaryId();
        // An entry with this fixed id keeps the layout space of the delete button but hides and
        // disables it, and it removes the share button. Any other id gets visible buttons tagged
        // with the row position and fresh listeners.
        if ("000000000000000000000000".equals(diaryId)) {
            iv_del.setVisibility(View.INVISIBLE);
            iv_del.setEnabled(false);
            iv_share.setVisibility(View.GONE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setEnabled(true);
            iv_share.setVisibility(View.VISIBLE);

            iv_del.setTag(position);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(v);
                }
            });

            iv_share.setTag(position);
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareClickListener != null)
                        shareClickListener.onShareClick(position);
                }
            });
        }

        // 只有特定渠道显示分享按钮
        if (!"gardenapp".equalsIgnoreCase("gardenapp") && !"gardenapp".equalsIgnoreCase("google")) {
            iv_share.setVisibility(View.GONE);
        }
    }

    public void setItemShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * 定义回调接口
     */
    public interface ShareClickListener {
        void onShareClick(int position);
    }

    private ShareClickListener shareClickListener;

    /**
     * Reads the row index from the tag set in convert and saves it in the position field, where
     * the confirm callback and deleteDiary read it.
     */
    private void showDeleteDialog(View v) {
        position = (int) v.getTag();
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        dialog.content(R.string.delete_growth_diary_tip)
                .negativeText(R.string.button_cancel)
                .positiveText(R.string.button_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // A null entry at the stored index shows the removal-failed toast and
                        // sends no request.
                        GrowthDiaryEntity growthDiaryEntity = data.get(position);
                        if (growthDiaryEntity != null)
                            deleteDiary(growthDiaryEntity.getDiaryId());
                        else
                            showToast(R.string.common_remove_failed);
                    }
                }).show();
    }

    /**
     * Shows a progress dialog before the request; onFinish cancels it, so it closes after both
     * success and failure.
     */
    private void deleteDiary(String diaryId) {
        AppHttp.showDialog(context);
        AppHttp.postDevice("device", "DELETE", "plant/" + AppConfig.PLANT_TID + "/diary_aws/" + diaryId, null, new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String result) {
                // Unparseable JSON gives a null entity and a data-fetch failure toast. Otherwise
                // status 100 is handled as success, 212 shows a parameter error, and any other
                // status shows a general request failure.
                BaseDataEntity baseDataEntity = JsonUtils.parseObject(result, BaseDataEntity.class);
                if (baseDataEntity == null) {
                    showToast(R.string.network_get_data_failed);
                    return;
                }
                int status = baseDataEntity.getStatus();
                if (status == 100) {
                    showToast(R.string.common_remove_success);
                    // Removes by the index held in the position field when the response arrives,
                    // then redraws the whole list.
                    data.remove(position);
                    GrowthDiaryAdapter.this.notifyDataSetChanged();
                    //如果数据空了，重新请求一次。
                    if (data.size() == 0) {

                        /** 通知activity 更新成长日记数据 */
                        GrowthDiaryActivity activity = (GrowthDiaryActivity) context;
                        // The cast needs context to be a GrowthDiaryActivity; any other context
                        // throws ClassCastException here.
                        activity.getGrowthDiary("");
                    }
                } else if (status == 212) {
                    showToast(R.string.network_parameter_error);
                } else {
                    showToast(R.string.network_request_failed);
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                showToast(R.string.common_remove_failed);
            }

            @Override
            public void onFinish() {
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }

    /**
     * Ids of zero or below show no toast. The toast uses the application context.
     */
    private void showToast(int stringId) {
        if (stringId > 0)
            ToastUtils.showShortToast(context.getApplicationContext(), ResourceHelper.getString(stringId));
    }
}
