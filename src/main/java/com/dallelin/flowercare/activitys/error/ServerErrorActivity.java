/*
 * Shows a server error page whose body text comes from the launching intent's message extra; when
 * that extra is missing or empty, the layout's own text stays. The title bar is blanked, and its
 * return button only closes the screen.
 */
package com.dallelin.flowercare.activitys.error;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.vegtrug.R;

public class ServerErrorActivity extends BaseActivity{

    /**
     * Intent extra key that callers use to pass the error text, which initView reads.
     */
    public static final String MESSAGE_EXTRA = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_error);
    }

    @Override
    protected void initBeforeView() {

        applyTitleBarPadding(findViewById(R.id.title_bar));

        TextView mTextView = findViewById(R.id.title_bar_title);
        mTextView.setText("");

        View mReturnView = findViewById(R.id.title_bar_return);
        mReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TextView errorTextView=findViewById(R.id.server_error_tv);
        String errorMessage=getIntent().getStringExtra(MESSAGE_EXTRA);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so neither one
        // overwrites the text the layout sets.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorTextView.setText(errorMessage);
        }
    }

    @Override
    protected void initAfterView() {

    }


}
