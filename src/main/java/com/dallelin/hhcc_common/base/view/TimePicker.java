/*
 * Lets the user pick an hour and minute on NumberPicker wheels inflated from R.layout.time_picker,
 * in 12-hour or 24-hour form. AM/PM appears as a toggle Button or a two-value NumberPicker,
 * whichever the layout provides. The wheel listeners keep isAm in step when the hour crosses 11/12
 * or the minutes wrap. Every change goes through onPickerChange to the OnTimeChangedListener with
 * the hour in 0-23 form. getCurrentHour and setCurrentHour convert between that value and the 1-12
 * wheel plus isAm.
 */
package com.dallelin.hhcc_common.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dallelin.hhcc_common.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * 使用自定义 NumberPicker 选择小时和分钟的 TimePicker
 *
 */
public class TimePicker extends FrameLayout {
    /**
     * Installed by the constructor, so notifyTimeChanged has a listener to call before a caller
     * registers one.
     */
    private static final OnTimeChangedListener NO_OP_LISTENER = new OnTimeChangedListener() {
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        }
    };
    private static final boolean DEFAULT_ENABLED = true;
    private static final int HOURS_PER_HALF_DAY = 12;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Exactly one of these two is non-null after construction, depending on whether the layout's
     * amPm view is a Button.
     */
    private final Button amPmButton;
    private final NumberPicker amPmSpinner;
    /**
     * Filled from DateFormatSymbols: index 0 is the AM text and index 1 the PM text, matching the
     * index chosen in updateAmPmVisibility.
     */
    private final String[] amPmStrings;
    /**
     * Used only in 12-hour mode, where it combines with the 1-12 hour wheel to give the 24-hour
     * value.
     */
    private boolean isAm;
    private boolean is24HourView;
    private boolean enabled;
    private OnTimeChangedListener onTimeChangedListener;
    /**
     * Replaced only when the locale changes; it supplies the initial time and formats the
     * accessibility text.
     */
    private Calendar calendar;
    private Locale locale;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.enabled = DEFAULT_ENABLED;
        // Must run before the calendar is read for the initial hour and minute further down.
        setCurrentLocale(Locale.getDefault());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        int layoutResourceId = R.layout.time_picker;

        inflater.inflate(layoutResourceId, this, true);

        hourPicker = findViewById(R.id.hour);

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                if (!is24HourView()) {
                    // In 12-hour mode, moving the wheel between 11 and 12 in either direction
                    // flips the half, so 11 AM stepped up becomes 12 PM.
                    if ((oldVal == HOURS_PER_HALF_DAY - 1 && newVal == HOURS_PER_HALF_DAY) ||
                            (oldVal == HOURS_PER_HALF_DAY && newVal == HOURS_PER_HALF_DAY - 1)) {
                        isAm = !isAm;
                        updateAmPmVisibility();
                    }
                }
                onPickerChange();
            }
        });

        minutePicker = findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                int minValue = minutePicker.getMinValue();
                int maxValue = minutePicker.getMaxValue();
                // A wrap from 59 to 0 carries one hour forward, and 0 to 59 borrows one back. In
                // 12-hour mode, reaching 12 or dropping to 11 also flips AM/PM, so 11:59 AM
                // rolling over gives 12:00 PM.
                if (oldVal == maxValue && newVal == minValue) {
                    int newHour = hourPicker.getValue() + 1;
                    if (!is24HourView() && newHour == HOURS_PER_HALF_DAY) {
                        isAm = !isAm;
                        updateAmPmVisibility();
                    }
                    hourPicker.setValue(newHour);
                } else if (oldVal == minValue && newVal == maxValue) {
                    int newHour = hourPicker.getValue() - 1;
                    if (!is24HourView() && newHour == HOURS_PER_HALF_DAY - 1) {
                        isAm = !isAm;
                        updateAmPmVisibility();
                    }
                    hourPicker.setValue(newHour);
                }
                onPickerChange();
            }
        });

        amPmStrings = new DateFormatSymbols().getAmPmStrings();

        View amPmView = findViewById(R.id.amPm);
        // The layout decides the AM/PM control: a Button toggles on click, and any other view is
        // treated as a NumberPicker with values 0 and 1 labelled with the AM and PM texts.
        if (amPmView instanceof Button) {
            this.amPmSpinner = null;
            this.amPmButton = (Button) amPmView;
            this.amPmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View button) {
                    button.requestFocus();
                    isAm = !isAm;
                    updateAmPmVisibility();
                    onPickerChange();
                }
            });
        } else {
            this.amPmButton = null;
            this.amPmSpinner = (NumberPicker) amPmView;
            this.amPmSpinner.setMinValue(0);
            this.amPmSpinner.setMaxValue(1);
            this.amPmSpinner.setDisplayedValues(amPmStrings);
            this.amPmSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Any change of the two-value spinner is a flip, so isAm is toggled rather
                    // than read from newVal.
                    picker.requestFocus();
                    isAm = !isAm;
                    updateAmPmVisibility();
                    onPickerChange();
                }
            });
        }

        // The hour range must match the mode before setCurrentHour writes into the wheel.
        updateHourRange();
        updateAmPmVisibility();

        setOnTimeChangedListener(NO_OP_LISTENER);

        // Starts at the current time from the locale's calendar.
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));

        if (!isEnabled()) {
            setEnabled(false);
        }

        // On API 16 and later, a view left at the automatic setting is marked important so
        // accessibility services see this picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getImportantForAccessibility()
                == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unchanged values return early; otherwise the flag is mirrored to both wheels and to
        // whichever AM/PM control exists.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        if (amPmSpinner != null) {
            amPmSpinner.setEnabled(enabled);
        } else {
            amPmButton.setEnabled(enabled);
        }
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a different locale replaces the calendar; the wheels keep their values.
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        calendar = Calendar.getInstance(locale);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The hour is saved in 24-hour form, so restoring works in either display mode.
        return new SavedState(superState, getCurrentHour(), getCurrentMinute());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the state built by onSaveInstanceState. The hour is restored before the minute,
        // and each one notifies the listener if it changes.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * In 12-hour mode the wheel shows 1-12. In AM, 12 maps to 0 and other hours stay the same; in
     * PM, 12 stays 12 and 3 becomes 15.
     */
    public Integer getCurrentHour() {
        int currentHour = hourPicker.getValue();
        if (is24HourView()) {
            return currentHour;
        } else if (isAm) {
            return currentHour % HOURS_PER_HALF_DAY;
        } else {
            return (currentHour % HOURS_PER_HALF_DAY) + HOURS_PER_HALF_DAY;
        }
    }

    /**
     * Null or an unchanged hour is ignored. In 12-hour mode, 13-23 become 1-11 PM, 12 stays 12 PM,
     * 0 becomes 12 AM and 1-11 stay AM. The AM/PM control is refreshed before the wheel is set and
     * the listener notified.
     */
    public void setCurrentHour(Integer currentHour) {
        if (currentHour == null || currentHour == getCurrentHour()) {
            return;
        }

        if (!is24HourView()) {
            if (currentHour >= HOURS_PER_HALF_DAY) {
                isAm = false;
                if (currentHour > HOURS_PER_HALF_DAY) {
                    currentHour = currentHour - HOURS_PER_HALF_DAY;
                }
            } else {
                isAm = true;
                if (currentHour == 0) {
                    currentHour = HOURS_PER_HALF_DAY;
                }
            }
            updateAmPmVisibility();
        }

        hourPicker.setValue(currentHour);
        onPickerChange();
    }

    public void setIs24HourView(Boolean is24HourView) {
        if (this.is24HourView == is24HourView) {
            return;
        }
        // The hour is read in the old mode, which its picker value still belongs to.
        int currentHour = getCurrentHour();
        this.is24HourView = is24HourView;

        // The range switches before the hour read above is written back, so the value fits the new
        // wheel.
        updateHourRange();
        setCurrentHour(currentHour);
        updateAmPmVisibility();
        minutePicker.setBackgroundResource(R.drawable.number_picker_bg_last);
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        // An unchanged minute returns without notifying; otherwise the wheel is set and the
        // listener told.
        if (currentMinute == getCurrentMinute()) {
            return;
        }
        minutePicker.setValue(currentMinute);
        onPickerChange();
    }

    @Override
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event from this view alone rather than from each wheel, and returning true
        // ends population there.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        int flags = is24HourView ?
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
                : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR;
        // Writes the current time into the shared calendar, keeping its date fields, then formats
        // it with the 12- or 24-hour flag chosen above.
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class name, not FrameLayout's, in both the event and the
        // node info.
        event.setClassName(TimePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TimePicker.class.getName());
    }

    private void updateHourRange() {
        // 24-hour mode uses 0-23 with two-digit labels; 12-hour mode uses 1-12 with the picker's
        // default labels.
        if (is24HourView()) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setFormatter(null);
        }
    }

    private void updateAmPmVisibility() {
        if (is24HourView()) {
            if (amPmSpinner != null) {
                amPmSpinner.setVisibility(View.GONE);
            } else {
                amPmButton.setVisibility(View.GONE);
            }
        } else {
            // The spinner's value or the button's text follows isAm: index 0 for AM, 1 for PM.
            int index = isAm ? 0 : 1;
            if (amPmSpinner != null) {
                amPmSpinner.setValue(index);
                amPmSpinner.setVisibility(View.VISIBLE);
            } else {
                amPmButton.setText(amPmStrings[index]);
                amPmButton.setVisibility(View.VISIBLE);
            }
        }
        // Sent in both modes after every AM/PM refresh.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

    }

    void onPickerChange() {
        notifyTimeChanged();
    }

    private void notifyTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        // The listener receives the hour in 0-23 form; a null listener set by a caller is skipped.
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    private void setChildContentDescription(View view, int viewId, int resourceId) {
        View child = view.findViewById(viewId);
        if (child != null) {
            child.setContentDescription(getContext().getString(resourceId));
        }
    }

    public interface OnTimeChangedListener {

        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }

    /**
     * Holds the hour in 0-23 form and the minute; writeToParcel and the Parcel constructor must
     * keep the same order, hour then minute.
     */
    private static class SavedState extends BaseSavedState {
        private final int mHour;
        private final int mMinute;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            mHour = hour;
            mMinute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            mHour = in.readInt();
            mMinute = in.readInt();
        }

        public int getHour() {
            return mHour;
        }

        public int getMinute() {
            return mMinute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mHour);
            dest.writeInt(mMinute);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    class PickerValueForwarder implements NumberPicker.OnValueChangeListener {

        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            onPickerChange();
        }
    }
}
