/*
 * BaseRecyclerAdapter variant whose convert also receives bindPosition, the raw list position
 * given to onBindViewHolder, header row included. Example: with a header, binding list position 3
 * passes data index 2 and bindPosition 3. The three-argument convert is made a no-op, so
 * subclasses implement only the four-argument one.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class IndexedRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public IndexedRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, T item, int position) {
    }

    public abstract void convert(ItemViewHolder holder, T item, int position, int bindPosition);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        lastBindPosition = position;
        if (holder instanceof FrameViewHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            position = getRealPosition(holder.getAdapterPosition());
            convert((ItemViewHolder) holder, data.get(position), position, lastBindPosition);
            setItemListeners(holder, position);
        }
    }
}
