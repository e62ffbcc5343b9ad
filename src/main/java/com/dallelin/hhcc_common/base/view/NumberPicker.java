/*
 * Builds three stacked TextViews in the constructor and wires the two arrows to changeValueByOne
 * through clicks and long presses. Every change of value, range, labels or formatter goes through
 * updateText, which refreshes the middle view. minValue, maxValue and value are the shared state.
 * setMinValue raises value and setMaxValue lowers it, setValue wraps it, and a user step wraps it
 * and then notifies the listener.
 */
package com.dallelin.hhcc_common.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Picks a number from a range, with the calls of android.widget.NumberPicker that TimePicker
 * uses: an up arrow, the value and a down arrow. Stepping past either end wraps to the other
 * (59 up gives 0), holding an arrow keeps stepping, and only user steps reach the listener (as
 * oldVal, newVal); setValue does not.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    /**
     * Shows values with two digits: 5 as "05".
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final TextView incrementView;
    private final TextView valueView;
    private final TextView decrementView;

    private int minValue;
    private int maxValue;
    private int value;
    /**
     * Delay in milliseconds between repeated steps while an arrow is held down.
     */
    private long longPressUpdateInterval = 300;
    private Formatter formatter;
    /**
     * Indexed by value - minValue, so labels start at the minimum.
     */
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Each makeText call appends its view, so this call order fixes the top-to-bottom order:
        // up arrow, value, down arrow.
        incrementView = makeText(context, "\u25B2", 14);
        valueView = makeText(context, "", 22);
        decrementView = makeText(context, "\u25BC", 14);
        bindStepping(incrementView, true);
        bindStepping(decrementView, false);
        // At this point min, max and value are all 0, so the value view starts out showing 0.
        updateText();
    }

    private TextView makeText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Six density-independent pixels of padding converted to pixels; at density 2.0 that is 12
        // px on each side.
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void bindStepping(final View arrow, final boolean increment) {
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByOne(increment);
            }
        });
        arrow.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starts a runnable that steps at once (delay 0) and then reposts itself every
                // longPressUpdateInterval ms; the chain ends at the first run that finds the arrow
                // no longer pressed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (arrow.isPressed()) {
                            changeValueByOne(increment);
                            postDelayed(this, longPressUpdateInterval);
                        }
                    }
                }, 0);
                // Returning true marks the long press as handled, so releasing the arrow does not
                // also fire the click listener's extra step.
                return true;
            }
        });
    }

    /**
     * One step up or down, wrapping past the ends, reported to the listener.
     */
    private void changeValueByOne(boolean increment) {
        // A disabled picker, or one whose maximum is below its minimum, ignores steps.
        if (!isEnabled() || maxValue < minValue) {
            return;
        }
        int old = value;
        // With 0..59, up from 59 gives 0 and down from 0 gives 59; a value already above the
        // maximum also goes to the minimum on a step up.
        int next = increment ? (value >= maxValue ? minValue : value + 1)
                : (value <= minValue ? maxValue : value - 1);
        value = next;
        updateText();
        // With minValue equal to maxValue a step leaves the value as it was, and the listener is
        // not called.
        if (onValueChangeListener != null && old != next) {
            onValueChangeListener.onValueChange(this, old, next);
        }
    }

    private void updateText() {
        String text;
        // Labels are indexed from minValue: with min 1 and twelve labels, value 1 shows the first
        // label; a value with no label falls back to the formatter or the plain number.
        if (displayedValues != null && value - minValue >= 0 && value - minValue < displayedValues.length) {
            text = displayedValues[value - minValue];
        } else if (formatter != null) {
            text = formatter.format(value);
        } else {
            text = String.valueOf(value);
        }
        valueView.setText(text);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Only value is adjusted here and maxValue is left alone, so a minimum set above the
        // maximum leaves an empty range in which steps do nothing.
        if (value < minValue) {
            value = minValue;
        }
        updateText();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        updateText();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value without telling the listener. Like the wheel, a value past an end wraps
     * around: with 0..23, 24 gives 0 and -1 gives 23.
     */
    public void setValue(int value) {
        int range = maxValue - minValue + 1;
        if (range > 0) {
            // Adding range before the second remainder handles Java's negative remainder: with
            // 0..23, -1 % 24 is -1, plus 24 is 23, and 23 % 24 stays 23. When maxValue is below
            // minValue, range is not positive and the value is stored as given.
            value = minValue + ((value - minValue) % range + range) % range;
        }
        this.value = value;
        updateText();
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public void setFormatter(Formatter formatter) {
        // The formatter is used only when no displayed label covers the current value.
        this.formatter = formatter;
        updateText();
    }

    /**
     * Texts shown instead of the numbers, one per value from the minimum on.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The arrows are disabled too, so they stop responding to presses; changeValueByOne also
        // checks isEnabled.
        incrementView.setEnabled(enabled);
        decrementView.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }
}
