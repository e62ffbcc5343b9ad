/*
 * Binds language names into a recycler list with one radio button per row; only the row whose text
 * equals the value given to setSelected is checked.
 */
package com.dallelin.flowercare.adapter4;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.View;

import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * 切换语言的适配器
 */
public class LanguageAdapter extends BaseRecyclerAdapter<String> {

    private String selected;

    public LanguageAdapter(Context context, List<String> langList) {
        super(context, langList, R.layout.rv_switch_language_item);
    }

    @Override
    public void convert(final ItemViewHolder holder, String item, int position) {
        holder.setText(R.id.rv_switch_language_item_tv_title, item);
        AppCompatRadioButton check = holder.getView(R.id.rv_switch_language_item_cb_selected);
        // Both branches set the state explicitly because rows are recycled; a null or empty
        // selection leaves every row unchecked.
        if (!TextUtils.isEmpty(selected) && selected.equals(item)) {
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }
        // A tap on the radio button is passed on to the row's own click, so the row's click
        // handling also covers button taps; the next bind then resets the checked state from
        // selected.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.performClick();
            }
        });
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
