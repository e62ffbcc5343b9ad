/*
 * Shows picked photos in a horizontal list, each loaded from local storage at 60 dp after its path
 * is prefixed with the file scheme.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

public class PhotoPreviewAdapter extends BaseRecyclerAdapter<Photo> {
    public PhotoPreviewAdapter(Context context, List<Photo> datas, int layoutId) {
        super(context, datas, R.layout.lv_popup_hor_img_item);
    }

    @Override
    public void convert(ItemViewHolder helper, Photo item, int position) {
        // A null item leaves the row as it was.
        if (item != null) {
            ImageView iv_delete = helper.getView(R.id.item_popup_hor_iv_del);
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_popup_hor_img);
            String path = "file://"+item.getPath();
            FrescoImageUtils.displayImageFileDP(path,simpleDraweeView,60);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("----iv_delete---");
                }
            });
        }
    }
}
