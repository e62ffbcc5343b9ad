/*
 * Shows the about screen: the version, the logo, and the social and email links. initView hides
 * the email row and its divider. initAfterView colors the Facebook and Twitter labels and makes
 * them open in-app web pages, sets the logo, and wires the email label to a mail composer
 * prefilled with app and device details. initData fills the version label from a format string.
 */
package com.dallelin.flowercare.activitys.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.view.CircleImageView;
import com.dallelin.vegtrug.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    private TextView versionText, facebookText, twitterText, emailText;
    private CircleImageView logoImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        ImageView back = findViewById(R.id.title_bar_return);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = findViewById(R.id.title_bar_title);
        title.setText(ResourceHelper.getString(R.string.activity_about_page_title));
    }

    @Override
    protected void initView() {

        logoImage = findViewById(R.id.about_civ_logo);
        versionText = findViewById(R.id.about_tv_version);
        facebookText = findViewById(R.id.about_tv_facebook);
        twitterText = findViewById(R.id.about_tv_twitter);
        emailText = findViewById(R.id.about_tv_email);

        LinearLayout email = findViewById(R.id.ll_our_emial);
        View line = findViewById(R.id.line_tv_line);

        // The two literals are equal, so the email row and its divider are always hidden.
        if("greenbox".equalsIgnoreCase("greenbox")){
            email.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initAfterView() {


        // The second operand compares two different literals and is always true, so both links are
        // enabled whatever isNotZH returns.
        if (LanguageUtils.isNotZH() || !"greenbox".equalsIgnoreCase("google")) {

            facebookText.setTextColor(getResources().getColor(R.color.app_color));
            facebookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openWebPage(getString(R.string.activity_about_facebook_url));
                }
            });

            twitterText.setTextColor(getResources().getColor(R.color.app_color));
            twitterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openWebPage(getString(R.string.activity_about_twitter_url));
                }
            });
        }

        // Equal literals, so the logo view always shows the vegtrug image.
        if("greenbox".equalsIgnoreCase("greenbox")){
            logoImage.setImageResource(R.mipmap.vegtrug_logo);
        }

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI targets email apps only; resolveActivity checks
                // that one exists before starting, and otherwise a toast asks the user to install
                // one.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+getString(R.string.activity_about_cs_value)));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                // The body carries the app version string plus manufacturer, model and SDK level,
                // joined with underscores, for example a maker, a model and 28 give
                // maker_model_28.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "App info:\nAppVersion:greenbox_5.5.4\nPhone Info:" + Build.MANUFACTURER + "_" + Build.MODEL
                                + "_" + Build.VERSION.SDK_INT);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showShortToast(getResources().getString(R.string.gdpr_install_mail_tips));
                }
            }
        });
    }

    @Override
    protected void initData() {

        // The format string receives the version name and the build number as its two arguments.
        String content = getString(R.string.common_version_prefix, "5.5.4", 3052);
        versionText.setText(content);

    }

    /**
     * WebActivity receives the URL as the intent data, not as an extra.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

}
