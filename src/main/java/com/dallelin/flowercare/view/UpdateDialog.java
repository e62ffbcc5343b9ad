/*
 * Builds a fixed-width update prompt whose rows are filled by chained setters. The constructor
 * inflates the layout and hides the optional rows, so a caller shows only what it sets. Each
 * setter returns the dialog; it shows its view for a usable value and hides it for null, zero or a
 * negative number. onCreate later sizes the window to 300dp, clears its background and installs
 * the inflated view, so the setters can run before show().
 */
package com.dallelin.flowercare.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

public class UpdateDialog extends AlertDialog {
    /**
     * Root of the inflated layout, created in the constructor so every setter can reach its
     * children before onCreate attaches it.
     */
    private View view;
    private ImageView cancelButton;
    private ImageView bannerImage;
    private TextView dateView;
    private TextView percentView;
    private TextView titleView;
    private TextView dateTitleView;
    private TextView versionNameView;
    private TextView versionNameTitleView;
    private TextView changeLogView;
    private Button updateButton;

    public UpdateDialog(Context context) {
        super(context);
        // init runs here rather than in onCreate so that setters chained before show() find
        // non-null views.
        init(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing the window and setContentView are skipped together when there is no window.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Only the width is fixed, at 300dp converted by DisplayUtils.dpToPx; the height keeps
            // the window's own value.
            params.width = (int) DisplayUtils.dpToPx(getContext(), 300);
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.shape_transparent));
            setContentView(view);
        }
    }

    private void init(Context context) {
        // 获取要填充的布局内容
        view = View.inflate(context, R.layout.view_dialog_update, null);
        // The date and version title labels are looked up but not hidden below, so they keep their
        // layout default until setDate or setVersionName runs.
        bannerImage = view.findViewById(R.id.dialog_update_iv_banner);
        cancelButton = view.findViewById(R.id.dialog_update_iv_cancel);
        dateView = view.findViewById(R.id.dialog_update_tv_date);
        percentView = view.findViewById(R.id.dialog_update_tv_update_percent);
        titleView = view.findViewById(R.id.dialog_update_tv_title);
        dateTitleView = view.findViewById(R.id.dialog_update_tv_date_title);
        versionNameView = view.findViewById(R.id.dialog_update_tv_version_name);
        versionNameTitleView = view.findViewById(R.id.dialog_update_tv_version_name_title);
        changeLogView = view.findViewById(R.id.dialog_update_tv_changelog);
        updateButton = view.findViewById(R.id.dialog_update_btn_update);

        titleView.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);

        dateView.setVisibility(View.GONE);
        versionNameView.setVisibility(View.GONE);
        changeLogView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    public UpdateDialog setUpdateForce(boolean updateForce) {
        // Cancelable is set to false whichever flag is passed, so back press does not close the
        // dialog; the flag only decides whether the cancel icon shows.
        setCancelable(false);
        if (updateForce) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UpdateDialog setDialogTitle(String title) {
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setBannerImage(int drawable) {
        // Zero means no image, since 0 is never a valid Android resource id.
        if (drawable != 0) {
            bannerImage.setImageResource(drawable);
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setUpdatePercent(double percent) {
        String percen;
        // Any negative value hides the line. The double is concatenated as is, so 12.5 gives
        // "12.5% of them have been updated" in a non-Chinese locale and 50 gives "50.0%".
        if (percent >= 0) {
            percen = "已经有" + percent + "%的人已经更新了";
            // The Chinese sentence is built first and replaced when LanguageUtils.isNotZH()
            // returns true.
            if (LanguageUtils.isNotZH()){
                percen = percent + "% of them have been updated";
            }
            percentView.setText(percen);
            percentView.setVisibility(View.VISIBLE);
        } else {
            percentView.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setDate(String date) {
        // The date value and its title label are shown or hidden as a pair.
        if (date != null) {
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
            dateTitleView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
            dateTitleView.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        // As in setDate, the value and its title label toggle together.
        if (versionName != null) {
            versionNameView.setText(versionName);
            versionNameView.setVisibility(View.VISIBLE);
            versionNameTitleView.setVisibility(View.VISIBLE);
        } else {
            versionNameView.setVisibility(View.GONE);
            versionNameTitleView.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setChangeLog(String changelog) {
        if (changelog != null) {
            changeLogView.setText(changelog);
            changeLogView.setVisibility(View.VISIBLE);
        } else {
            changeLogView.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog setUpdateButton(String text, int textColor, View.OnClickListener listener) {
        // Null text hides the button. textColor goes straight to setTextColor, so it must be a
        // color int, not a resource id.
        if (text != null) {
            updateButton.setText(text);
            updateButton.setTextColor(textColor);
            // A null listener keeps whatever listener was attached by an earlier call.
            if (listener != null) {
                updateButton.setOnClickListener(listener);
            }

            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
        }
        return this;
    }

    public UpdateDialog enableUpdateButton(boolean enabled) {
        // Only the enabled state changes; whether the button is visible still depends on
        // setUpdateButton.
        updateButton.setEnabled(enabled);
        return this;
    }

    public UpdateDialog setCancelButton(View.OnClickListener listener) {
        // The cancel icon has no default action, so tapping it does nothing until a listener is
        // set here; null leaves any earlier listener in place.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
        return this;

    }

    @Override
    public void show() {
        super.show();
    }
}
