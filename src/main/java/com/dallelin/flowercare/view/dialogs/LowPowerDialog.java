/*
 * Shows a fixed-width low-power notice whose only control is a cancel icon. The constructor
 * inflates the layout and wires the icon to cancel(). onCreate then sizes the window to 300dp,
 * clears its background, installs the view and stops touches outside from closing it.
 */
package com.dallelin.flowercare.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

public class LowPowerDialog extends AlertDialog {
    private View view;
    private ImageView cancelButton;

    public LowPowerDialog(Context context) {
        super(context);
        init(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) DisplayUtils.dpToPx(getContext(), 300);
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.shape_transparent));
            setContentView(view);
            // Cancelable keeps its default, so back press can still close the dialog; only touches
            // outside are ignored.
            setCanceledOnTouchOutside(false);
        }
    }

    private void init(Context context) {
        // 获取要填充的布局内容
        view = View.inflate(context, R.layout.view_dialog_low_power, null);
        cancelButton = view.findViewById(R.id.view_dialog_low_power_iv_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so a cancel listener set by the caller also
                // fires before the dialog closes.
                cancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
