/*
 * Shows a menu list in a dialog pinned to the top of the screen, with a cancel icon that closes
 * it. Callers set items, an adapter, red points and a background color before the dialog is first
 * shown. onCreate reads those fields once to build the window and the list, plus a default adapter
 * over the item texts when none was supplied. A row tap dismisses the dialog, then reports the row
 * position.
 */
package com.dallelin.hhcc_common.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelin.hhcc_common.R;

import java.util.ArrayList;

public class MenuDialog extends Dialog {
    View mRootView;
    ListView mListView;
    LayoutInflater mLayoutInflater;
    /**
     * Labels for the default adapter, read by index in getView; ignored when menuAdapter is set.
     */
    CharSequence[] mItems;
    DialogInterface.OnClickListener itemClickListener;
    /**
     * Row positions that show a red dot in the default adapter only; null shows none.
     */
    ArrayList<Integer> redPointPositions;
    /**
     * -1 means no color is set. onCreate applies any other value.
     */
    int mBackgroundColor = -1;
    BaseAdapter menuAdapter;

    public MenuDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    /**
     * The array becomes rows only in onCreate, so a later call does not change the list, while the
     * listener is read at each tap.
     */
    public void setItems(final CharSequence[] items, final DialogInterface.OnClickListener listener) {
        mItems = items;
        itemClickListener = listener;
    }

    public void enableRedPoints(ArrayList<Integer> redPoints) {
        redPointPositions = redPoints;
    }

    public void setBackGroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Takes precedence over setItems: when set before onCreate, no default adapter is built and
     * red points have no effect.
     */
    public void setMenuAdapter(BaseAdapter adapter) {
        menuAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.MenuDialogAnimation);

        mLayoutInflater = LayoutInflater.from(getContext());
        mRootView = mLayoutInflater.inflate(R.layout.layout_menu_dialog, null);
        window.setContentView(mRootView);

        if (mBackgroundColor != -1) {
            mRootView.setBackgroundColor(mBackgroundColor);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mListView = findViewById(R.id.menu_dialog_lv_menu);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no item listener a tap does nothing, not even dismiss; otherwise the
                // callback gets null instead of a DialogInterface.
                if (itemClickListener != null) {
                    dismiss();
                    itemClickListener.onClick(null, position);
                }
            }
        });
        findViewById(R.id.menu_dialog_iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a custom adapter, build a simple one from the item texts
        if (menuAdapter == null && mItems != null) {
            menuAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return mItems.length;
                }

                @Override
                public Object getItem(int position) {
                    return mItems[position];
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.lv_menu_dialog_item, null);
                    }
                    // Set in both branches because convertView may be a recycled row; the top row
                    // hides its divider, every other row shows it.
                    if (position == 0) {
                        convertView.findViewById(R.id.line_tv_line).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.line_tv_line).setVisibility(View.VISIBLE);
                    }
                    TextView name = convertView.findViewById(R.id.menu_dialog_item_tv_name);
                    ImageView iv = convertView.findViewById(R.id.menu_dialog_item_iv_point);
                    name.setText(mItems[position]);
                    // contains boxes position to an Integer, so with redPoints [2] only the third
                    // row shows its dot; INVISIBLE keeps the dot's space.
                    if (redPointPositions != null && redPointPositions.contains(position))
                        iv.setVisibility(View.VISIBLE);
                    else
                        iv.setVisibility(View.INVISIBLE);
                    return convertView;
                }
            };
        }
        // With neither adapter nor items the list stays empty.
        if (menuAdapter != null)
            mListView.setAdapter(menuAdapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels only when cancelable; the dismiss that follows closes the
        // dialog either way.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }
}
