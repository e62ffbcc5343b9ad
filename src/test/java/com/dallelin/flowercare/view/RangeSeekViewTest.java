/*
 * Drives RangeSeekView with synthetic touches. setUp builds a 0..100 view with a minimum interval
 * of 10 and lays it out 1000 px wide. The listener records every callback in events and the latest
 * values in left and right; setUp then sets 20..80 and clears the log. drag sends a down, a move
 * to the midpoint and an up, using x() to turn values into positions. The tests check which thumb
 * moves, clamping to the range and the interval, that a touch between the thumbs is ignored, and
 * how setRange rescales the values.
 */
package com.dallelin.flowercare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dallelin.vegtrug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A range seek bar 1000 px wide with 20 px thumbs: its line runs from x 10 to 990, so the value v
 * of 0..100 sits at x = 10 + 9.8 v, on the line's centre y 45 (below a 30 px bubble and its 5 px
 * arrow).
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekViewTest {

    private RangeSeekView view;
    /**
     * Callbacks in order as short words, so a test can compare a whole sequence as one string.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Values from the latest onRangeChanged; they change only when the listener fires.
     */
    private float left;
    private float right;

    @Before
    public void setUp() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rsv_min, "0")
                .addAttribute(R.attr.rsv_max, "100")
                .addAttribute(R.attr.rsv_min_interval, "10")
                .addAttribute(R.attr.rsv_thumb_size, "20px")
                .addAttribute(R.attr.rsv_indicator_height, "30px")
                .addAttribute(R.attr.rsv_indicator_show_mode, "auto")
                .build();
        view = new RangeSeekView(RuntimeEnvironment.getApplication(), attrs);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.setOnRangeChangedListener(new RangeSeekView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekView v, float leftValue, float rightValue, boolean isFromUser) {
                left = leftValue;
                right = rightValue;
                events.append(isFromUser ? "user " : "set ");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekView v, boolean isLeft) {
                events.append(isLeft ? "start-left " : "start-right ");
            }

            @Override
            public void onStopTrackingTouch(RangeSeekView v, boolean isLeft) {
                events.append(isLeft ? "stop-left" : "stop-right");
            }
        });
        // The width is exact and the height unspecified, so the view measures its own height;
        // layout then uses that height, which puts the line's centre at y 45.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        view.setValue(20, 80);
        // Cleared after setValue so that call's "set " entry appears in no test's expected
        // sequence.
        events.setLength(0);
    }

    /**
     * Maps a value to its x on the line, e.g. 50 gives 10 + 490 = 500 and 100 gives 990.
     */
    private static float x(float value) {
        return 10 + 9.8f * value;
    }

    /**
     * Returns whether the view took the down event, and sends the move and up only if it did, so
     * an ignored touch logs nothing. The move goes to the midpoint value, e.g. 35 when dragging 20
     * to 50, which is why one drag logs two "user" changes.
     */
    private boolean drag(float fromValue, float toValue) {
        boolean taken = view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(fromValue), 45, 0));
        if (taken) {
            view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x((fromValue + toValue) / 2), 45, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x(toValue), 45, 0));
        }
        return taken;
    }

    @Test
    public void draggingAThumbReportsTheRange() {
        drag(20, 50);
        assertEquals(50, left, 0.01);
        assertEquals(80, right, 0.01);
        assertEquals("start-left user user stop-left", events.toString());

        events.setLength(0);
        drag(80, 95);
        assertEquals(50, left, 0.01);
        assertEquals(95, right, 0.01);
        assertEquals("start-right user user stop-right", events.toString());
    }

    @Test
    public void thumbsStayInTheRangeAndTheMinIntervalApart() {
        // The left thumb dragged to 100 stops 10 below the right thumb at 80, so 70; the right
        // thumb dragged to 0 stops 10 above the left, so 80; the left dragged past the start
        // clamps to 0.
        drag(20, 100);
        assertEquals(70, left, 0.01);
        drag(80, 0);
        assertEquals(80, right, 0.01);
        drag(70, -50);
        assertEquals(0, left, 0.01);

        // setValue clamps both ends to min and max and reports through the listener, which is how
        // left and right see 0 and 100.
        view.setValue(-5, 300);
        assertEquals(0, left, 0.01);
        assertEquals(100, right, 0.01);
    }

    @Test
    public void aTouchAwayFromTheThumbsMovesNothing() {
        // x for 50 is 500, 294 px from both the left thumb (x 206) and the right thumb (x 794), so
        // the down touches no thumb and is refused.
        assertFalse(drag(50, 60));
        assertEquals("", events.toString());
    }

    @Test
    public void aNewRangeKeepsTheThumbsWhereTheyAreOnTheLine() {
        // The new range keeps each thumb's fraction of the line: 20 of 100 becomes 200 of 1000,
        // and 80 becomes 800.
        view.setRange(0, 1000, 100);
        assertEquals(200, left, 0.01);
        assertEquals(800, right, 0.01);
        assertEquals(1000, view.getMaxProgress(), 0);
    }
}
