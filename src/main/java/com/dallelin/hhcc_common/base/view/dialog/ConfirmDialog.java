package com.dallelin.hhcc_common.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelin.hhcc_common.R;

/**
 * A bottom-anchored dialog with a title, content and one of three button layouts. Its window and
 * views are set up in the constructor, so setters may be called before show().
 */
public class ConfirmDialog extends Dialog {
    /**
     * Style: single button
     */
    public static final int BUTTON_STYLE_SINGLE = 0;

    /**
     * Style: double button
     */
    public static final int BUTTON_STYLE_DOUBLE = 1;

    /**
     * Style: triple button
     */
    public static final int BUTTON_STYLE_TRIPLE = 2;

    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private LinearLayout doubleButtonLayout;
    private LinearLayout tripleButtonLayout;
    private TextView titleText;
    private TextView contentText;
    private Button singleButton;
    private Button leftButton;
    private Button rightButton;
    private Button upButton;
    private Button downButton;
    private Button middleButton;

    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.MenuDialog);
        this.context = context;
        // configureWindow must run before initView, since the views are looked up in the content
        // it sets.
        configureWindow();
        initView();

    }

    private void configureWindow() {
        Window window = getWindow();
        // This must come before setContentView below, because feature requests are rejected once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AlertDialogCommonAnimation);
        // The layout is inflated with no parent, so its root's own size is dropped. The width and
        // height below decide the window size.
        window.setContentView(View.inflate(context, R.layout.layout_confirm_dialog, null));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void initView() {
        titleLayout = findViewById(R.id.confirm_dialog_ll_title);
        contentLayout = findViewById(R.id.confirm_dialog_ll_content);
        doubleButtonLayout = findViewById(R.id.confirm_dialog_ll_double);
        tripleButtonLayout = findViewById(R.id.confirm_dialog_ll_triple);
        titleText = findViewById(R.id.confirm_dialog_tv_title);
        contentText = findViewById(R.id.confirm_dialog_tv_content);
        singleButton = findViewById(R.id.confirm_dialog_bt_single);
        leftButton = findViewById(R.id.confirm_dialog_bt_left);
        rightButton = findViewById(R.id.confirm_dialog_bt_right);
        upButton = findViewById(R.id.confirm_dialog_bt_up);
        middleButton = findViewById(R.id.confirm_dialog_bt_middle);
        downButton = findViewById(R.id.confirm_dialog_bt_down);

        // Title, content and the double and triple layouts start hidden. The single button keeps
        // the visibility from its layout, so until setButtonStyle is called it is the only button
        // that can show.
        titleLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        doubleButtonLayout.setVisibility(View.GONE);
        tripleButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Set whether the dialog can be cancelled
     *
     * @param isCancelable true to allow cancelling the dialog with the back key
     * @return the object itself
     */
    public ConfirmDialog setDialogCancelable(boolean isCancelable) {
        // With false, the dialog is also not cancelled by a touch outside it.
        setCancelable(isCancelable);
        return this;
    }

    /**
     * Set the type of button displayed
     *
     * @param style set type
     * @return the object itself
     */
    public ConfirmDialog setButtonStyle(int style) {
        // Each style shows exactly one button group and hides the other two. Any other value
        // leaves visibility as it was.
        switch (style) {
            case BUTTON_STYLE_SINGLE:
                singleButton.setVisibility(View.VISIBLE);
                doubleButtonLayout.setVisibility(View.GONE);
                tripleButtonLayout.setVisibility(View.GONE);
                break;
            case BUTTON_STYLE_DOUBLE:
                singleButton.setVisibility(View.GONE);
                doubleButtonLayout.setVisibility(View.VISIBLE);
                tripleButtonLayout.setVisibility(View.GONE);
                break;
            case BUTTON_STYLE_TRIPLE:
                singleButton.setVisibility(View.GONE);
                doubleButtonLayout.setVisibility(View.GONE);
                tripleButtonLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Set the title
     *
     * @param text the title, or null to hide it
     * @return the object itself
     */
    public ConfirmDialog setDialogTitle(CharSequence text) {
        // Only null hides the title. An empty string still shows an empty title row.
        if (text != null) {
            titleText.setText(text);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Set the content
     *
     * @param text the content, or null to hide it
     * @return the object itself
     */
    public ConfirmDialog setContentText(CharSequence text) {
        // Null hides the whole content layout, including views added through addContentView. The
        // old text stays in place and shows again if the layout is made visible later.
        if (text != null) {
            contentText.setText(text);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Set custom content
     *
     * @param view 自定义contentView
     * @return the object itself
     */
    public ConfirmDialog addContentView(View view) {
        // This one-argument method is separate from Dialog's addContentView(View, LayoutParams)
        // and adds to the content layout. Views are appended, so each call places another view
        // after the earlier ones. A view that already has a parent makes addView throw.
        if (view != null) {
            contentLayout.addView(view);
            contentLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set the text when there is only one button
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setSingleButtonText(CharSequence text) {
        singleButton.setText(text);
        return this;
    }

    public ConfirmDialog setSingleButtonTextColor(int color) {
        singleButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click method when there is only one button
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setSingleButtonListener(View.OnClickListener listener) {
        // This replaces the button's only click handler. Nothing in this class dismisses the
        // dialog on a click, so this listener and the other button listeners below have to close
        // it themselves.
        singleButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setSingleButtonEnabled(boolean enabled) {
        singleButton.setEnabled(enabled);
        // The text color follows the enabled state and overrides any earlier
        // setSingleButtonTextColor. To choose another color, call that method after this one.
        if (enabled) {
            singleButton.setTextColor(context.getResources().getColor(R.color.textcolor_normal));
        } else {
            // A fixed, fully opaque ARGB color is used while the button is disabled.
            singleButton.setTextColor(0xffd6d6d6);
        }
        return this;
    }

    /**
     * Set the text of the left button in the double button style
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
        return this;
    }

    public ConfirmDialog setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click event of the left button in the double button style
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Set the text of the right button in the double button style
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setRightButtonText(CharSequence text) {
        rightButton.setText(text);
        return this;
    }

    public ConfirmDialog setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click event of the right button in the double button style
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Set the text of the upper button in the three button style
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setUpButtonText(CharSequence text) {
        upButton.setText(text);
        return this;
    }

    public ConfirmDialog setUpButtonTextColor(int color) {
        upButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click event of the upper button in the three button style
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setUpButtonListener(View.OnClickListener listener) {
        upButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Set the text of the middle button in the three button style
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setMiddleButtonText(CharSequence text) {
        middleButton.setText(text);
        return this;
    }

    public ConfirmDialog setMiddleButtonTextColor(int color) {
        middleButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click event of the middle button in the three button style
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setMiddleButtonListener(View.OnClickListener listener) {
        middleButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Set the text of the lower button in the three button style
     *
     * @param text the button text
     * @return the object itself
     */
    public ConfirmDialog setDownButtonText(CharSequence text) {
        downButton.setText(text);
        return this;
    }

    public ConfirmDialog setDownButtonTextColor(int color) {
        downButton.setTextColor(color);
        return this;
    }

    /**
     * Set the click event of the lower button in the three button style
     *
     * @param listener the click listener
     * @return the object itself
     */
    public ConfirmDialog setDownButtonListener(View.OnClickListener listener) {
        downButton.setOnClickListener(listener);
        return this;
    }
}
