/*
 * Binds a grid of photo-path strings: the special item "add_image" becomes an add tile, and every
 * other string becomes a local photo with a delete button. Taps go to the one PhotoItemListener
 * set through setOnItemClickListener, and with no listener set they do nothing.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class AddPhotoAdapter extends CommonAdapter<String> {


    public AddPhotoAdapter(Context context, List<String> datas, int spanCount) {
        super(context, datas, R.layout.gv_add_photo_item);

    }


    @Override
    public void convert(ViewHolderHelper helper, String item, final int pos) {

        AppDraweeView imageView = helper.getView(R.id.lv_add_photo_item_iv_img);

        ImageView delView = helper.getView(R.id.lv_add_photo_item_iv_del);

        // Rows are recycled, so each branch sets visibility and both click listeners again.
        // Clearing the delete listener here stops an add tile from keeping the delete action of a
        // photo that was bound to the same view earlier.
        if ("add_image".equals(item)) {
            delView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null)
                        itemListener.onAddClick();
                }
            });
            delView.setOnClickListener(null);

            FrescoImageUtils.displayImage("drawable://" + R.mipmap.img_add_photo, imageView);

        } else {
            delView.setVisibility(View.VISIBLE);

            // The position is stored on the view and read back in the delete click, so the
            // reported index comes from the latest bind of this view.
            delView.setTag(pos);

            String url = item;
            if (!url.startsWith("file://")) {
                url = "file://" + url;
            }

            FrescoImageUtils.displayImage(url, imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(pos);
                    }
                }
            });

            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {
                        int posi = (int) v.getTag();
                        itemListener.onItemDelete(posi);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(PhotoItemListener listener) {
        this.itemListener = listener;
    }

    public interface PhotoItemListener {
        void onItemClick(int position);

        void onItemDelete(int index);

        void onAddClick();
    }

    private PhotoItemListener itemListener;
}
