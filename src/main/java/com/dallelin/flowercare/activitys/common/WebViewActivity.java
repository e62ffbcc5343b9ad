/*
 * Displays one of several web pages in a WebView under a pull-to-refresh layout: the user
 * agreement, FAQ sections, the product introduction, a push message link or the device help. The
 * webViewParam intent extra chooses the page. initData picks the title and URL, adds a locale
 * query parameter to the help and intro pages, then starts a refresh. The refresh delegate loads
 * the URL, and the WebView client ends the refresh when the page finishes. Each pull to refresh
 * reloads the same stored URL. A failed load replaces the page body with a retry message through
 * JavaScript.
 */
package com.dallelin.flowercare.activitys.common;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder;
import com.dallelin.flowercare.view.refresh.DefaultRefreshViewHolder2;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

/**
 * 显示网页
 */
public class WebViewActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private String deviceHelpUrl = "http://share.plantcare.example/device_help";
    private static final String EULA_URL = "http://www.plantcare.example/about/EULA";
    private static final String PARTNER_EULA_URL = "http://www.plantcare.example/partnerb/about/EULA";
    /**
     * Base help URLs end with "?" and the anchor variants with "&", so appendLocaleParam can
     * append "locale=..." as the next query parameter, e.g. the partner watering page becomes
     * ...help?anchor=wateringOne&locale=en-US.
     */
    private String partnerHelpUrl = "https://share.plantcare.example/partnerb/help?";
    private String helpUrl = "http://app.plantcare.example/help?";


    //问题求助
    private String wateringHelpUrl = helpUrl + "anchor=wateringOne&";
    private String sunshineHelpUrl = helpUrl + "anchor=sunshineOne&";
    private String tempHelpUrl = helpUrl + "anchor=tempOne&";
    private String fertilizerHelpUrl = helpUrl + "anchor=fertilizerOne&";
    //定制版问题求助
    private String partnerWateringHelpUrl = partnerHelpUrl + "anchor=wateringOne&";
    private String partnerSunshineHelpUrl = partnerHelpUrl + "anchor=sunshineOne&";
    private String partnerTempHelpUrl = partnerHelpUrl + "anchor=tempOne&";
    private String partnerFertilizerHelpUrl = partnerHelpUrl + "anchor=fertilizerOne&";


    private String productIntroUrl = "http://app.plantcare.example/description/";
    /**
     * Page to load; stays empty until initData sets it, and every refresh loads it again.
     */
    private String url = "";
    private BGARefreshLayout refreshLayout;
    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //设置语言
        LocaleUtils.setLocale(mActivity);
    }

    @Override
    protected void initBeforeView() {
        //设置WebView显示语言
        LocaleUtils.updateWebviewLocale(mActivity);
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = findViewById(R.id.title_bar_title);
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.webview_rel_wv);
        webView = findViewById(R.id.webview_wv);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initAfterView() {
        setupRefreshLayout();
        webView.getSettings().setJavaScriptEnabled(true); //支持JavaScript
        webView.getSettings().setAppCacheEnabled(false); //不缓存WebView
        // Keeps link navigation inside this WebView and ties the end of a refresh to page
        // completion.
        webView.setWebViewClient(new HelpWebViewClient());
    }

    @Override
    protected void initData() {
        if ("partnera".equals("partnerc"))
            helpUrl = "http://share.plantcare.example/partnerc/help?";
        else if ("partnera".equals("partnerd"))
            helpUrl = "http://share.plantcare.example/partnerd/help?";


        // Computed again here because the field initializers above used the helpUrl value from
        // construction time.
        wateringHelpUrl = helpUrl + "anchor=wateringOne&";
        sunshineHelpUrl = helpUrl + "anchor=sunshineOne&";
        tempHelpUrl = helpUrl + "anchor=tempOne&";
        fertilizerHelpUrl = helpUrl + "anchor=fertilizerOne&";


        String result = getIntent().getStringExtra("webViewParam");
        // webViewParam picks the title and URL; a value matching no case leaves url empty and the
        // title unchanged.
        switch (result) {
            case "userAgreement":
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_user_agreement));
                //隐私协议地址
                if ("partnera".equalsIgnoreCase("partnera")) {
                    // The agreement URL gets a language suffix from LanguageUtils instead of a
                    // locale query parameter.
                    url = PARTNER_EULA_URL + LanguageUtils.getPrivacyLanguage();
                } else {
                    url = EULA_URL;
                    //英语URL添加en
                    if (LanguageUtils.isNotZH()) {
                        url += "/en";
                    }
                }
                break;
            case "faq":
                //FAQ
                titleView.setText(getString(R.string.activity_webview_page_title_faq));
                if ("partnera".equalsIgnoreCase("partnera")) {
                    url = partnerHelpUrl;
                } else {
                    url = helpUrl;
                }
                appendLocaleParam();
                break;
            case "faqWater":
                //FAQ
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_faq));
                //水分
                if ("partnera".equalsIgnoreCase("partnera")) {
                    url = partnerWateringHelpUrl;
                } else {
                    url = wateringHelpUrl;
                }
                appendLocaleParam();
                break;
            case "faqTemp":
                //FAQ
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_faq));
                //温度
                if ("partnera".equalsIgnoreCase("partnera")) {
                    url = partnerTempHelpUrl;
                } else {
                    url = tempHelpUrl;
                }
                appendLocaleParam();
                break;
            case "faqLight":
                //FAQ
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_faq));
                //阳光
                if ("partnera".equalsIgnoreCase("partnera")) {
                    url = partnerSunshineHelpUrl;
                } else {
                    url = sunshineHelpUrl;
                }
                appendLocaleParam();
                break;
            case "faqEc":
                //FAQ
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_faq));
                //EC
                if ("partnera".equalsIgnoreCase("partnera")) {
                    url = partnerFertilizerHelpUrl;
                } else {
                    url = fertilizerHelpUrl;
                }
                appendLocaleParam();
                break;
            case "hardwareIntro":
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_product_intro));
                url = productIntroUrl;
                appendLocaleParam();
                break;
            case "pushMessage":
                //推送消息
                titleView.setText(getResources().getString(R.string.activity_webview_page_title_push));
                // Push messages carry a full URL in the pushMessageUrl extra, which is used as
                // given, with no locale parameter.
                url = getIntent().getStringExtra("pushMessageUrl");
                break;
            case "deviceFAQ":
                // Device help keeps the title text from the layout and gets no locale parameter.
                url = deviceHelpUrl;
                break;
        }
        // Starting the refresh shows the indicator and triggers onBGARefreshLayoutBeginRefreshing,
        // which performs the first load.
        refreshLayout.beginRefreshing();
    }

    /**
     * 自动添加地区参数
     */
    private void appendLocaleParam() {
        // Maps the app locale's language code to a locale query value, and any code outside the
        // list falls back to en-US, e.g. "fr" gives locale=en-US; "iw" is the code Java reports
        // for Hebrew, so it gives he-IL.
        String language = LocaleUtils.getLocale(mActivity).getLanguage();
        if ("zh".equals(language)) {
            url += "locale=zh-CN";
        } else if ("iw".equals(language)) {
            url += "locale=he-IL";
        } else if ("ja".equals(language)) {
            url += "locale=ja-JP";
        } else if ("pl".equals(language)) {
            url += "locale=pl-PL";
        } else if ("ko".equals(language)) {
            url += "locale=ko-KR";
        } else if ("ru".equals(language)) {
            url += "locale=ru-RU";
        } else if ("it".equals(language)) {
            url += "locale=it-IT";
        } else if ("es".equals(language)) {
            url += "locale=es-ES";
        } else {
            //默认英语
            url += "locale=en-US";
        }

    }

    private void setupRefreshLayout() {
        // 为BGARefreshLayout 设置代理
        refreshLayout.setDelegate(this);
        // Load-more is switched off here, and onBGARefreshLayoutBeginLoadingMore also returns
        // false, so only pull-down refresh is active.
        refreshLayout.setIsShowLoadingMoreView(false);
        // 设置下拉刷新的风格
        if ("partnera".equalsIgnoreCase("partnera")) {
            refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder2(this, false));
        } else {
            refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(this, false));
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Logger2.debug("WebViewActivity loadUrl:" + url);
        // Loads the stored url rather than reloading the current page, so a refresh returns to the
        // starting page even after links were followed.
        webView.loadUrl(url);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    private class HelpWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String webUrl) {
            super.onPageFinished(webView, webUrl);
            // Stops the indicator started by beginRefreshing in initData or by a user pull.
            refreshLayout.endRefreshing();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            //加载失败时用js把页面内容替换为提示信息
            String html = "<div style='text-align: center;'>" + getResources().getString(R.string.common_pulltorefresh_fail_a) + "<br/>" + getResources().getString(R.string.common_pulltorefresh_fail_b) + "</div>";
            // Uses a javascript: URL to overwrite the body with the centred two-line failure text;
            // the script string is wrapped in double quotes, so the markup uses single quotes to
            // keep it intact.
            webView.loadUrl("javascript:document.body.innerHTML=\"" + html + "\"");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Opens followed links in this same WebView; returning true marks the navigation as
            // handled.
            view.loadUrl(url);
            return true;
        }
    }
}
