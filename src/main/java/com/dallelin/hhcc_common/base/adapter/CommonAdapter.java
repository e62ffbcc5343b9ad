/*
 * ListView-style adapter base that inflates one layout per row and recycles rows through
 * ViewHolderHelper. getView either inflates a new row or takes the helper stored in the recycled
 * view's tag, and then calls the abstract convert to fill it. A null list counts as empty, and
 * item ids are simply positions.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 *
 * 通用adapter，不支持添加头部， 想要添加多套布局的可以继承并修改
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    // 上下文
    protected Context context;

    protected List<T> data;
    protected LayoutInflater mInflater;

    //布局id
    int layoutId;

    public CommonAdapter(Context context, List<T> mDataList, int itemLayoutId) {
        this.context = context;
        this.data = mDataList;
        this.layoutId = itemLayoutId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView must come from this adapter, because its tag is cast back to
        // ViewHolderHelper.
        ViewHolderHelper holder = ViewHolderHelper.get(context, convertView, parent, layoutId);

        convert(holder, getItem(position), position);
        return holder.getmConvertView();
    }

    //抽象方法，需要重写
    public abstract void convert(ViewHolderHelper helper, T item, int position);
}
