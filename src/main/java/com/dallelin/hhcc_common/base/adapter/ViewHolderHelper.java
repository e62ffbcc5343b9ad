/*
 * Row holder for ListView and RecyclerView adapters that caches child view lookups and offers
 * chainable setters. For ListView rows, get either inflates a new row and stores the helper in
 * that row's tag, or pulls the helper back out of a recycled row's tag. getView looks up each id
 * once with findViewById and keeps the result in a SparseArray, so later setters skip the search.
 * Every setter returns this, so calls can be chained.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用holder
 *
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

    private Context mContext;
    private SparseArray<View> views;
    private View convertView;

    public ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        // Inflates without attaching to parent, as adapter rows must be; the tag set next is what
        // get reads back for recycled rows.
        this(LayoutInflater.from(context).inflate(layoutId,parent,false));
        this.mContext = context;
        //缓存标识
        convertView.setTag(this);
    }

    /**
     * Wraps a row that is already inflated; the RecyclerView holders (ItemViewHolder) use this.
     */
    public ViewHolderHelper(View itemView) {
        super(itemView);
        // The context constructor delegates here, so every instance gets its cache and views is
        // never null.
        this.views = new SparseArray<>();
        convertView = itemView;
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     */
    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A null convertView means the ListView has no row to recycle.
        if (convertView == null) {
            return new ViewHolderHelper(context,parent,layoutId);
        }
        return (ViewHolderHelper) convertView.getTag();
    }

    /**
     * 拿到一个控件的引用
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so the lookup is tried again on the next call.
        if(view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    /**
     * 获取convertView
     *
     * @return
     */
    public View getmConvertView() {
        return convertView;
    }

    /**
     * 设置文字
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolderHelper setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 设置图片(view)
     *
     * @param view
     * @param resourceId
     * @return
     */
    public ViewHolderHelper setImageResource(View view, int resourceId) {
        // The view must be an ImageView, otherwise the cast fails.
        ImageView imageView = (ImageView) view;
        // The resource id is also stored as a string tag (42 becomes "42") and can be read back
        // with getTag.
        imageView.setTag(resourceId+"");
        imageView.setImageResource(resourceId);
        return this;
    }

    /**
     * 设置图片（id）
     *
     * @param viewId
     * @param resourceId
     * @return
     */
    public ViewHolderHelper setImageResource(int viewId, int resourceId) {
        ImageView imageView = getView(viewId);
        imageView.setTag(resourceId+"");
        imageView.setImageResource(resourceId);
        return this;
    }

    /**
     * 设置图片(view)
     *
     * @param view
     * @param bitmap
     * @return
     */
    public ViewHolderHelper setImageBitmap(View view, Bitmap bitmap) {
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置图片(id)
     *
     * @return
     */
    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 隐藏
     *
     * @param viewId
     * @return
     */
    public ViewHolderHelper setViewGone(int viewId) {
        // GONE also frees the view's layout space, unlike setViewInvisible.
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    /**
     * invisible
     *
     * @param viewId
     * @return
     */
    public ViewHolderHelper setViewInvisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * 显示
     *
     * @param viewId
     * @return
     */
    public ViewHolderHelper setViewVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


}
