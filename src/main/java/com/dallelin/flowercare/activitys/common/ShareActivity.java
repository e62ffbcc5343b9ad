/*
 * Shows a web page and a row of buttons that share a link to it, with a title, description and
 * thumbnail, through the Umeng social share library, or copy the text and link to the clipboard.
 * initView binds the buttons, initAfterView attaches their listeners, and initData reads the
 * intent extras, fills the share fields and builds one ShareAction that every platform button
 * reuses. A platform share needs the storage write permission. If it is missing, the chosen
 * platform is remembered, the permission is requested, and the share is retried when the grant
 * comes back. An inner listener reports share outcomes as toasts.
 */
package com.dallelin.flowercare.activitys.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.ClipboardUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends BaseActivity {
    private WebView webView;
    private TextView qqButton;
    private TextView weixinButton;
    private TextView weixinCircleButton;
    private TextView sinaWeiboButton;
    private TextView copyButton;
    private String shareUrl;
    private String shareContent;
    private String shareTitle;
    /**
     * Thumbnail for the shared link; set only for the two known share origins in initData,
     * otherwise left null.
     */
    private UMImage shareImage;
    private String photoUrl;
    /**
     * Built once in prepareShare from the intent data; shareTo only sets platform and callback on
     * it, so it must exist before any platform button is tapped.
     */
    private ShareAction shareAction;
    /**
     * Platform chosen while the storage permission was missing, kept so onRequestPermissionsResult
     * can resume that share after the grant.
     */
    private SHARE_MEDIA pendingPlatform;
    private ShareResultListener shareResultListener;
    //是否需要附加地区参数
    private boolean appendLocale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.activity_share_page_title));
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.share_wv);
        qqButton = findViewById(R.id.share_tv_qq);
        weixinButton = findViewById(R.id.share_tv_weixin);
        weixinCircleButton = findViewById(R.id.share_tv_wxcircle);
        sinaWeiboButton = findViewById(R.id.share_tv_sinaweibo);
        copyButton = findViewById(R.id.share_tv_copy);
    }

    @Override
    protected void initAfterView() {
        // One listener instance is created here and passed to every share, so all platforms report
        // through the same toasts.
        shareResultListener = new ShareResultListener();
        webView.getSettings().setJavaScriptEnabled(true); //支持JavaScript
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigated link inside this WebView instead of handing it to an external
            // browser; returning true tells WebView the load has been handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks that the target app is installed first, so a missing app gives a toast
                // rather than a share attempt.
                if (UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)) {
                    shareTo(SHARE_MEDIA.QQ);
                } else {
                    showShortToast("您还没有安装QQ");
                }
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    showShortToast("您还没有安装微信");
                }
            }
        });
        weixinCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moments sharing goes through the WEIXIN app, so the install check uses WEIXIN
                // while the share target is WEIXIN_CIRCLE.
                if (UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    showShortToast("您还没有安装微信");
                }
            }
        });
        sinaWeiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SINA is shared without an install check, unlike the other three platforms.
                shareTo(SHARE_MEDIA.SINA);
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the description and URL joined by one space, e.g. content "Look" and URL
                // "u" give "Look u"; no permission check is needed since the share library is not
                // used.
                ClipboardUtils.copyToClipboardToast(getApplicationContext(), shareContent + " "+ shareUrl, getString(R.string.toast_link_copied));
            }
        });
    }

    /**
     * Shares at once when the storage write permission is held; otherwise stores the platform and
     * requests the permission with code 101, the code onRequestPermissionsResult matches to
     * resume.
     */
    private void shareTo(SHARE_MEDIA share_media) {
        if (PermissionUtils.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareAction.setPlatform(share_media).setCallback(shareResultListener).share();
        } else {
            pendingPlatform = share_media;
            //请求权限
            PermissionUtils.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (PermissionUtils.checkPermissionsResult(grantResults)) {
                if (pendingPlatform != null) {
                    // Re-enters shareTo, which now finds the permission granted and shares to the
                    // stored platform.
                    shareTo(pendingPlatform);
                }
            } else {
                // On denial no share happens; a dialog tells the user how to enable storage access
                // in the system settings.
                PermissionUtils.showPermissionDialog(mActivity, "分享图片需要[读写手机存储]权限\n请点击\"设置\"-\"权限管理\"-开启[读写手机存储]权限。");
            }
        }
    }

    @Override
    protected void initData() {
        String shareOrigin = getIntent().getStringExtra("shareOrigin");
        // The origin extra picks title, description and thumbnail: the plant page formats its
        // title from plantName and growthTime (0 when absent), the user center uses fixed strings,
        // and any other origin leaves all three unset.
        switch (shareOrigin) {
            case "FlowerCareActivity":
                //工场分享
                shareTitle = ResourceHelper.getString(R.string.activity_share_plant_title,getIntent().getStringExtra("plantName"),getIntent().getIntExtra("growthTime", 0));
                shareContent = ResourceHelper.getString(R.string.activity_share_plant_content);
                photoUrl = getIntent().getStringExtra("photoUrl");
                // An empty photoUrl falls back to the app icon image as the thumbnail.
                if (photoUrl.length() == 0) {
                    shareImage = new UMImage(mActivity.getApplicationContext(), "http://images.plantcare.example/app_icon.png");
                } else {
                    shareImage = new UMImage(mActivity.getApplicationContext(), photoUrl);
                }
                break;
            case "UserCenterActivity":
                //首页分享
                shareTitle = ResourceHelper.getString(R.string.activity_share_usercenter_title);
                shareContent = ResourceHelper.getString(R.string.activity_share_usercenter_content);
                shareImage = new UMImage(mActivity.getApplicationContext(), "http://images.plantcare.example/app_icon.png");
                break;
            default:
                break;
        }
        shareUrl = getIntent().getStringExtra("shareUrl");

        if (appendLocale) {
            String country = getResources().getConfiguration().locale.getCountry();
            if ("CN".equals(country) || "TW".equals(country)) {
                //中国
                shareUrl += "&locale=zh-CN";
            } else {
                //其他
                shareUrl += "&locale=en-US";
            }
        }

        Logger2.debug("分享地址:" + shareUrl);
        // Must run after shareUrl and the share fields are set, because the UMWeb built in
        // prepareShare takes the URL, title, thumb and description as they are at that moment.
        prepareShare();
        webView.loadUrl(shareUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library, so it can finish shares that come back
        // from another app and then call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void prepareShare() {
        UMWeb web = new UMWeb(shareUrl); //连接地址
        web.setTitle(shareTitle);//标题
        web.setThumb(shareImage);  //缩略图
        web.setDescription(shareContent);//描述

        //ShareAction
        shareAction = new ShareAction(mActivity)
                .withText(shareContent)
                .withMedia(web);
    }

    /**
     * Turns share outcomes into toasts; onStart does nothing.
     */
    private class ShareResultListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger2.debug("platform" + platform);
            // A WEIXIN_FAVORITE result is reported as a saved favourite rather than a share.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                showShortToast("收藏成功啦");
            } else {
                showShortToast("分享成功啦");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showShortToast("分享失败啦");
            Logger2.error("throw:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast("分享取消啦");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    }


}
