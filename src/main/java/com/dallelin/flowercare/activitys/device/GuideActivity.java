/*
 * Full-screen, title-less guide screen whose background image and finish button both act as the
 * back button.
 */
package com.dallelin.flowercare.activitys.device;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

/**
 * 引导界面
 */

public class GuideActivity extends BaseActivity {

    public final static int MODE_GUIDE = 90000;
    public final static int MODE_NORMAL = 90001;
    private ImageView backgroundImage;
    private TextView finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen and no-title window features are set before super.onCreate and
        // setContentView, since requestWindowFeature must come before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Makes the window background transparent so only the layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void initBeforeView() {

    }


    @Override
    protected void initView() {
        backgroundImage = findViewById(R.id.guide_iv_bg);
        finishButton = findViewById(R.id.guide_bt_finish);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAfterView() {
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads a drawable only for a positive resource id; zero or negative ids log an error and
     * leave the current image in place.
     */
    private void setImageResource(int resId) {
        if (resId > 0) {
            backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
        } else {
            Logger2.error("setImageDrawable resId!>0");
        }
    }
}
