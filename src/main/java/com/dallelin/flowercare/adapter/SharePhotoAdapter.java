/*
 * Binds PhotoItems to square cells with a check icon and toggles selection on tap, allowing many
 * checked items or, after setSingle(true), at most one. Each tap notifies the
 * PhotoSelectChangeListener. The click does not refresh views itself, so the icons change only
 * when rows are bound again.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallelin.flowercare.entity.PhotoItem;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class SharePhotoAdapter extends CommonAdapter<PhotoItem> {

    private int itemWidth;
    private boolean single;
    /**
     * Item count taken from the list at construction, updated to match data when a single-mode tap
     * finds it differs.
     */
    private int size = 0;

    public SharePhotoAdapter(Context context, List<PhotoItem> datas, int spanCount) {
        super(context, datas, R.layout.item_gv_share_photo);
        size = datas.size();
    }

    @Override
    public void convert(ViewHolderHelper helper, final PhotoItem item, final int pos) {

        AppDraweeView imageView = helper.getView(R.id.lv_share_photo_item_iv_img);
        // The side length is 0 until setItemWidth is called.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        final ImageView delView = helper.getView(R.id.lv_share_photo_item_iv_check);

        FrescoImageUtils.displayImage(item.getUrl(), imageView);

        if (item.isCheck()) {
            delView.setImageResource(R.mipmap.img_checked);
        } else {
            delView.setImageResource(R.mipmap.img_uncheck);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In single mode, the tapped item toggles and every other item is unchecked. For
                // example, with item 1 checked, tapping item 2 leaves only item 2 checked, and
                // then tapping item 2 again leaves none checked.
                if (single) {
                    item.setCheck(!item.isCheck());

                    // A size that no longer matches the current data, for example from an empty
                    // list at construction, is refreshed from the current data.
                    if (size != data.size()) {
                        size = data.size();
                    }
                    for (int i = 0; i < size; i++) {
                        if (i != pos) {
                            data.get(i).setCheck(false);
                        }
                    }
                } else {
                    item.setCheck(!item.isCheck());
                }

                if (selectChangeListener != null) {
                    selectChangeListener.onPhotoSelectChange();
                }
            }
        });
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setPhotoSelectChangeListener(PhotoSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public interface PhotoSelectChangeListener {
        void onPhotoSelectChange();
    }

    private PhotoSelectChangeListener selectChangeListener;
}
