/*
 * Binds Photo items to square grid cells whose side is itemWidth. A path of "add_image" becomes an
 * add tile and any other non-empty path becomes a photo with a delete button. Taps go to the
 * PhotoItemListener set through setOnItemClickListener and are dropped while none is set.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class PhotoAdapter extends CommonAdapter<Photo> {

    /**
     * Side length in pixels used for each cell's width and height. It stays 0 until setItemWidth
     * is called, so it must be set before items are bound.
     */
    private int itemWidth;

    public PhotoAdapter(Context context, List<Photo> datas, int spanCount) {
        super(context, datas, R.layout.gv_add_photo_item);

    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(ViewHolderHelper helper, Photo item, final int pos) {

        SimpleDraweeView imageView = helper.getView(R.id.lv_add_photo_item_iv_img);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
        ImageView delView = helper.getView(R.id.lv_add_photo_item_iv_del);

        String photoUrl = item.getPath();

        // A null or empty path skips all binding, so that cell keeps the image and listeners from
        // its previous bind.
        if (!TextUtils.isEmpty(photoUrl)) {
            if ("add_image".equals(photoUrl)) {
                delView.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemListener != null)
                            itemListener.onAddClick();
                    }
                });
                // Clears the delete listener that a recycled photo cell may still hold.
                delView.setOnClickListener(null);

                imageView.setActualImageResource(R.mipmap.img_add_square);

            } else {
                delView.setVisibility(View.VISIBLE);

                // The position stored on the delete view is read back in its click, so the
                // reported index matches this view's latest bind.
                delView.setTag(pos);

                String url = photoUrl;
                if (!url.startsWith("file://") && !url.startsWith("content://")) {
                    url = "file://" + url;
                }
                FrescoImageUtils.displayImageFileDP(url, imageView, 60);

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
