/*
 * Lists vote options as radio buttons, with the single selection held in checkedPos. A tap only
 * passes the row position to the OnVoteItemClickListener; the caller must call checkButton to
 * select that row, and checkButton redraws the list.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.dallelin.flowercare.entity.community.VoteEntity;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class VoteAdapter extends CommonAdapter<VoteEntity.VoteItem> {
    /**
     * -1 means nothing is selected, and no row position matches it.
     */
    private int checkedPos = -1;
    private OnVoteItemClickListener listener;

    public VoteAdapter(Context context, List<VoteEntity.VoteItem> datas, int layoutId) {
        super(context, datas, R.layout.lv_item_vote);
    }

    public void setLinstener(OnVoteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolderHelper helper, final VoteEntity.VoteItem item, final int position) {
        FrameLayout vote_out = helper.getView(R.id.lv_vote_item_out_layout);
        vote_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItem(position);
                }
            }
        });
        RadioButton rb = helper.getView(R.id.lv_vote_item_radiobutton);
        rb.setText(item.getContent());
        // The check state is set from checkedPos on every bind, so only one row shows as checked
        // even when views are reused.
        if (checkedPos == position) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
    }

    public void checkButton(int position) {
        // Redraws only on a change: starting from -1, checkButton(2) stores 2 and refreshes, and
        // calling checkButton(2) again does nothing.
        if (checkedPos != position) {
            checkedPos = position;
            notifyDataSetChanged();
        }
    }

    public int getCheckedPos() {
        return checkedPos;
    }

    public interface OnVoteItemClickListener {
        void onClickItem(int position);
    }
}
