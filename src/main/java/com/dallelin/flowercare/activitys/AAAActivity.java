/*
 * Shows a screen whose title bar is padded by the base class, closes the activity from its return
 * button and shows a fixed title; the data, view and after-view hooks do nothing.
 */
package com.dallelin.flowercare.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.vegtrug.R;

public class AAAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaa);
    }

    @Override
    protected void initBeforeView() {
        // The title bar views are only found once onCreate has set the layout, so this hook relies
        // on setContentView having already run.
        View titleView = findViewById(R.id.title_bar);
        applyTitleBarPadding(titleView);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_bar_title)).setText("title");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAfterView() {

    }



}
