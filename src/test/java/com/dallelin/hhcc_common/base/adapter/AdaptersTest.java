/*
 * Robolectric tests cover two adapter bases. IndexedRecyclerAdapter's header rows shift view
 * positions, yet convert and the click listener still get data indexes. CommonAdapter for ListView
 * keeps a ViewHolderHelper in each row's tag. The inner TextAdapter and the click listener write
 * to one shared events list in call order. show() lays a RecyclerView out in the visible activity
 * so its rows exist as children.
 */
package com.dallelin.hhcc_common.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    /**
     * Records each bind as position/bindPosition. The test expects "bind b 1/2", so position is
     * the data index and bindPosition the adapter position, which the header moves up by one.
     */
    private class TextAdapter extends IndexedRecyclerAdapter<String> {
        TextAdapter(Context context, List<String> data) {
            super(context, data, android.R.layout.simple_list_item_1);
        }

        @Override
        public void convert(ItemViewHolder holder, String item, int position, int bindPosition) {
            holder.setText(android.R.id.text1, item);
            events.add("bind " + item + " " + position + "/" + bindPosition);
        }
    }

    /**
     * idle() runs the pending layout pass, so getChildAt returns bound rows once show() returns.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** With a header, rows bind and report clicks by data index; a disabled adapter ignores clicks. */
    @Test
    public void recyclerRowsShiftBelowTheHeader() {
        TextAdapter adapter = new TextAdapter(activity, new ArrayList<>(Arrays.asList("a", "b", "c")));
        TextView header = new TextView(activity);
        adapter.addHeader(header);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                events.add("click " + position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        RecyclerView list = show(adapter);

        // Three items plus one header.
        assertEquals(4, adapter.getItemCount());
        // The header sits inside a FrameLayout row instead of being the row itself.
        assertSame(header, ((FrameLayout) list.getChildAt(0)).getChildAt(0));
        assertEquals("a", text(list.getChildAt(1)));
        assertTrue(events.contains("bind b 1/2"));

        // Child 2 is "b" at data index 1, so the listener gets 1. After setEnabled(false), the
        // click on child 3 ("c") adds nothing, which leaves "click 1" as the last event.
        list.getChildAt(2).performClick();
        adapter.setEnabled(false);
        list.getChildAt(3).performClick();
        assertEquals("click 1", events.get(events.size() - 1));

        // Removing the header needs another idle for the relayout. After it, "a" is the first
        // child again and the count is back to 3.
        adapter.removeHeader(header);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getItemCount());
        assertEquals("a", text(list.getChildAt(0)));
    }

    /** The list adapter binds through ViewHolderHelper and reuses a recycled row with its helper. */
    @Test
    public void listAdapterReusesRowAndHelper() {
        // getView is called directly with a plain parent, so no ListView is needed.
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, Arrays.asList("x", "y"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolderHelper helper, String item, int position) {
                helper.setText(android.R.id.text1, item);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        ViewHolderHelper helper = (ViewHolderHelper) row.getTag();
        assertEquals("x", text(row));
        // Passing the row back as convertView must return that same view and keep the helper in
        // its tag, so only the text is bound again.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(helper, row.getTag());
        assertEquals("y", text(row));
    }
}
