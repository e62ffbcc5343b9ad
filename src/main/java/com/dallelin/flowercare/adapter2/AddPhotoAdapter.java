/*
 * Fills a photo grid in which each cell is either a picked photo with a delete badge or the add
 * tile, which is marked by the path "add_image". Cells are made square from itemWidth, so
 * setItemWidth has to be called before binding or the cells come out 0 by 0. Taps go to the single
 * OnPhotoActionListener set through setOnItemClickListener: onAddClick for the add tile, and
 * onItemClick or onItemDelete with the row position for a photo.
 */
package com.dallelin.flowercare.adapter2;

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

public class AddPhotoAdapter extends CommonAdapter<Photo> {
    /**
     * Stays null until setOnItemClickListener is called; every click handler checks it, so taps
     * before registration are dropped.
     */
    private OnPhotoActionListener itemListener;
    private int itemWidth;

    public AddPhotoAdapter(Context context, List<Photo> datas, int layoutId) {
        super(context, datas, R.layout.gv_add_photo_item);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(ViewHolderHelper helper, final Photo item, final int position) {
        SimpleDraweeView iv_content = helper.getView(R.id.lv_add_photo_item_iv_img);
        // Width and height both come from itemWidth, so every image cell is square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        iv_content.setLayoutParams(params);

        ImageView iv_delete = helper.getView(R.id.lv_add_photo_item_iv_del);
        String url = item.getPath();
        // A null or empty path skips all of the binding below, so the row keeps whatever its views
        // last showed.
        if (!TextUtils.isEmpty(url)) {
            if ("add_image".equals(url)) {//添加状态
                iv_delete.setVisibility(View.GONE);
                iv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onAddClick();
                        }
                    }
                });
                // The add tile hides the badge and clears its listener, so a view last bound to a
                // photo carries no stale delete action.
                iv_delete.setOnClickListener(null);
                String photoUri = "res:///" + R.mipmap.img_add_photo;
                FrescoImageUtils.displayImage(photoUri, iv_content);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                // The delete handler below reads the position back from this tag.
                iv_delete.setTag(position);
                if(!url.startsWith("file://")&&!url.startsWith("content://")){
                    url = "file://"+url;
                }
                FrescoImageUtils.displayImageFileDP(url, iv_content,60);

                iv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(position);
                        }
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            int pos = (int) v.getTag();
                            itemListener.onItemDelete(pos);
                        }
                    }
                });
            }
        }
    }

    public interface OnPhotoActionListener {
        void onItemClick(int i);

        void onItemDelete(int position);

        void onAddClick();
    }

    public void setOnItemClickListener(OnPhotoActionListener listener) {
        this.itemListener = listener;
    }

}
