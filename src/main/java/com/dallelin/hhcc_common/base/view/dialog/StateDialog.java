/*
 * Shows one state as name, value, unit and message in a bottom-anchored dialog, with a clickable
 * Q&A line and either one OK button or a left/right pair. Text setters store a value and call
 * initData, which pushes all five texts into their views. The button setters store text plus one
 * shared listener and call updateButtonVisibility to choose the button set. onCreate inflates the
 * layout, looks up the views, wires the clicks and applies the stored texts, so setters that touch
 * views need the dialog created first, for example by show().
 */
package com.dallelin.hhcc_common.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelin.hhcc_common.R;

public class StateDialog extends Dialog {

    private TextView stateNameView;
    private TextView stateValueView;
    private TextView stateUnitView;
    private TextView stateMessageView;
    private TextView qaTitleView;
    private Button okButton;
    private Button leftButton;
    private Button rightButton;
    private LinearLayout leftRightLayout;

    private CharSequence stateName;
    private CharSequence stateValue;
    private CharSequence stateUnit;
    private CharSequence stateMessage;

    private CharSequence qaTitle;

    private CharSequence buttonText;
    private CharSequence leftButtonText;
    private CharSequence rightButtonText;

    private LayoutInflater mLayoutInflater;
    private View mRootView;
    /**
     * Shared by all three buttons; the index tells which one was tapped.
     */
    private DialogInterface.OnClickListener buttonListener;
    private View.OnClickListener qaTitleListener;

    public StateDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.AlertDialogCommonAnimation);
        mLayoutInflater = LayoutInflater.from(getContext());
        mRootView = mLayoutInflater.inflate(R.layout.layout_alert_dialog, null);
        window.setContentView(mRootView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // bindClickListeners and initData use the view fields initView assigns, so this order is
        // required. Buttons are not configured here, only by the button setters.
        initView();
        bindClickListeners();
        initData();
    }

    private void initView() {
        stateNameView = findViewById(R.id.alert_dialog_tv_state_name);
        stateValueView = findViewById(R.id.alert_dialog_tv_state_value);
        stateUnitView = findViewById(R.id.alert_dialog_tv_state_unit);
        stateMessageView = findViewById(R.id.alert_dialog_tv_state_message);
        qaTitleView = findViewById(R.id.alert_dialog_tv_state_qa);

        okButton = findViewById(R.id.alert_dialog_bt_ok);
        leftButton = findViewById(R.id.alert_dialog_bt_left);
        rightButton = findViewById(R.id.alert_dialog_bt_right);
        leftRightLayout = findViewById(R.id.alert_dialog_ll_left_right);
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(0);
            }
        });

        // The OK and left buttons both report index 0, the right button index 1.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(0);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(1);
            }
        });
        // Binds whatever listener was stored before creation, possibly null.
        qaTitleView.setOnClickListener(qaTitleListener);
    }

    /**
     * Without a listener a tap neither dismisses nor calls back; otherwise the dialog closes first
     * and the callback gets null as its DialogInterface.
     */
    private void onButtonClicked(int index) {
        if (buttonListener != null) {
            dismiss();
            buttonListener.onClick(null, index);
        }
    }

    private void initData() {
        // Rewrites all five texts on every call; null fields show as empty text.
        stateNameView.setText(stateName);
        stateValueView.setText(stateValue);
        stateUnitView.setText(stateUnit);
        stateMessageView.setText(stateMessage);
        qaTitleView.setText(qaTitle);
    }

    // A non-empty single-button text shows the OK button, otherwise the left/right pair
    private void updateButtonVisibility() {
        // isEmpty treats null and "" alike, so an empty single text falls through to the pair,
        // using whatever left and right texts are stored.
        if (!TextUtils.isEmpty(buttonText)) {
            okButton.setText(buttonText);
            leftRightLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setText(leftButtonText);
            rightButton.setText(rightButtonText);
            okButton.setVisibility(View.GONE);
            leftRightLayout.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getStateName() {
        return stateName;
    }

    /**
     * Stores the value, then re-renders every text through initData.
     */
    public StateDialog setStateName(CharSequence stateName) {
        this.stateName = stateName;
        initData();
        return this;
    }

    public CharSequence getStateValue() {
        return stateValue;
    }

    public StateDialog setStateValue(CharSequence stateValue) {
        this.stateValue = stateValue;
        initData();
        return this;
    }

    public CharSequence getStateUnit() {
        return stateUnit;
    }

    public StateDialog setStateUnit(CharSequence stateUnit) {
        this.stateUnit = stateUnit;
        initData();
        return this;
    }

    public CharSequence getStateMessage() {
        return stateMessage;
    }

    public StateDialog setStateMessage(CharSequence stateMessage) {
        this.stateMessage = stateMessage;
        initData();
        return this;
    }

    public CharSequence getQaTitle() {
        return qaTitle;
    }

    public StateDialog setQaTitle(CharSequence mQaTitle) {
        this.qaTitle = mQaTitle;
        initData();
        return this;
    }

    /**
     * Takes a View visibility constant and applies it straight to the view without storing it.
     */
    public StateDialog setQaTitleVisibility(int visibility) {
        qaTitleView.setVisibility(visibility);
        return this;
    }

    /**
     * Updates value and message with a single initData pass.
     */
    public StateDialog setUpdateData(CharSequence stateValue, CharSequence stateMessage) {
        this.stateValue = stateValue;
        this.stateMessage = stateMessage;
        initData();
        return this;
    }

    /**
     * Example: setButton("OK", l) shows only the OK button; a tap dismisses and calls l with index
     * 0.
     */
    public StateDialog setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
        updateButtonVisibility();
        return this;
    }

    public StateDialog setLeftRightButton(CharSequence leftBtn, CharSequence rightBtn,
                                          DialogInterface.OnClickListener listener) {
        // "" forces the pair branch and keeps a later setQaTitleOnClickListener from switching
        // back to the OK button.
        buttonText = "";
        leftButtonText = leftBtn;
        rightButtonText = rightBtn;
        buttonListener = listener;
        updateButtonVisibility();
        return this;
    }

    public StateDialog setQaTitleOnClickListener(View.OnClickListener mQaTitleListener) {
        qaTitleListener = mQaTitleListener;
        qaTitleView.setOnClickListener(qaTitleListener);
        // Non-null only after a button setter stored text, so this re-applies an already chosen
        // layout and is skipped otherwise.
        if (buttonText != null) {
            updateButtonVisibility();
        }
        return this;
    }
}
