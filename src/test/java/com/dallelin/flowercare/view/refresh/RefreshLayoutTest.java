/*
 * Drives a BGARefreshLayout holding a ScrollView with synthetic vertical drags;
 * DefaultRefreshViewHolder supplies the header and the load-more footer. The delegate counts
 * refresh and load-more starts, and loadStarts is its answer to a load-more request. Tests check
 * that a long pull refreshes once until endRefreshing, and that a short pull does not refresh.
 * They also check that an upward drag at the end loads more with the footer shown until
 * endLoadingMore, and that a load the delegate refuses shows no footer.
 */
package com.dallelin.flowercare.view.refresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** A list screen's refresh layout with the app's refresh holder: pulls refresh, drags up load more. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    private BGARefreshLayout layout;
    private DefaultRefreshViewHolder holder;
    private int refreshes;
    private int loads;
    /**
     * Returned from the load-more callback; the footer checks expect true to let the load go ahead
     * and false to stop it.
     */
    private boolean loadStarts = true;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new BGARefreshLayout(context);
        ScrollView content = new ScrollView(context);
        content.addView(new TextView(context));
        // Width -1 (MATCH_PARENT), height 0 and weight 1 let the content fill the space the
        // layout's other children leave.
        layout.addView(content, new BGARefreshLayout.LayoutParams(-1, 0, 1f));
        layout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshes++;
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                loads++;
                return loadStarts;
            }
        });
        holder = new DefaultRefreshViewHolder(context, true);
        layout.setRefreshViewHolder(holder);
        // An exact 480 x 800 measure and layout gives the header and the content real sizes before
        // any touch.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    /**
     * Sends a down, ten evenly spaced moves and an up at x 100, e.g. drag(50, 700) moves in 65 px
     * steps: 115, 180, up to 700.
     */
    private void drag(float fromY, float toY) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownRefreshesOnceUntilEnded() {
        // A 650 px pull starts a refresh, so the delegate runs once.
        drag(50, 700);
        assertEquals(1, refreshes);
        // a second pull or call while refreshing starts nothing
        drag(50, 700);
        layout.beginRefreshing();
        assertEquals(1, refreshes);

        // Only after endRefreshing can a refresh start again, here through beginRefreshing.
        layout.endRefreshing();
        layout.beginRefreshing();
        assertEquals(2, refreshes);
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        // A 20 px pull is too short to start a refresh.
        drag(50, 70);
        assertEquals(0, refreshes);
    }

    @Test
    public void draggingUpAtTheEndLoadsMoreWithTheFooterUntilEnded() {
        // Dragging up 600 px while the short content is already at its end starts load more.
        drag(700, 100);
        assertEquals(1, loads);
        assertEquals(View.VISIBLE, holder.getLoadMoreFooterView().getVisibility());

        layout.endLoadingMore();
        assertEquals(View.GONE, holder.getLoadMoreFooterView().getVisibility());
    }

    @Test
    public void noFooterWhenTheDelegateStartsNoLoad() {
        // The delegate refuses each load, so both calls reach it but neither shows the footer, and
        // the second call is not blocked by the first.
        loadStarts = false;
        layout.beginLoadingMore();
        layout.beginLoadingMore();
        assertEquals(2, loads);
        assertEquals(View.GONE, holder.getLoadMoreFooterView().getVisibility());
    }
}
