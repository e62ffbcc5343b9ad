/*
 * Shows rows of image-resource icons, each behind a checkbox, and keeps at most one row checked. A
 * click stores the row's position and rebinds every row through notifyDataSetChanged, so only that
 * row shows as checked, then notifies the click listener. The checked-change listener fires during
 * that rebinding. Callers clear the choice with resetCheckedItem.
 */
package com.dallelin.flowercare.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;

/**
 * 高级搜索的条件适配器
 */
public class AdvSearchAdapter extends RecyclerView.Adapter<AdvSearchAdapter.ItemViewHolder> {

    /**
     * Drawable resource ids, one per row, used as the row icon.
     */
    private ArrayList<Integer> items;
    /**
     * Holds a row index, or -1 when no row is checked.
     */
    private int checkedPosition = -1;// 缺省为-1
    /**
     * Holds the most recently created holder. Binding uses the holder passed in.
     */
    private ItemViewHolder viewHolder;
    private OnItemClickListener itemClickListener;
    private OnItemCheckedListener checkedChangeListener;

    public AdvSearchAdapter(ArrayList<Integer> items) {
        this.items = items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent, so the root's layout params from
        // the XML are not applied.
        View view = View.inflate(MyApplication.getAppContext(), R.layout.rv_advsearch_item, null);
        viewHolder = new ItemViewHolder(view);
        viewHolder.icon = view.findViewById(R.id.advsearch_item_iv_src);
        viewHolder.checkBox = view.findViewById(R.id.advsearch_item_cb_cover);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.icon.setImageResource(items.get(position));
        // The listeners capture this bind's position and are replaced on every rebind, so a
        // recycled holder reports its current row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setItemChecked(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.checkBox, position, true);
                }
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked position reports, and only when it becomes checked. Unchecking
                // other rows during rebind stays silent.
                if (checkedChangeListener != null && position == checkedPosition && isChecked) {
                    checkedChangeListener.onCheckedChange(buttonView, isChecked);
                }
            }
        });
        // Runs after the listeners are attached, so checking the stored row during a rebind
        // reaches the checked-change listener.
        if (position == checkedPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCheckedChangeListener(OnItemCheckedListener onItemCheckedListener) {
        this.checkedChangeListener = onItemCheckedListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isChecked);
    }

    public interface OnItemCheckedListener {
        void onCheckedChange(View view, boolean isChecked);
    }

    /**
     * 设置选中项
     *
     */
    public void setItemChecked(int position) {
        checkedPosition = position;
        // Rebinds all rows so the previously checked one is unchecked. For example, calling with 2
        // and then -1 leaves nothing checked.
        notifyDataSetChanged();
    }

    /**
     * 重置选中项
     */
    public void resetCheckedItem() {
        setItemChecked(-1);
    }

}
