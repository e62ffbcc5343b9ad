/*
 * Shows a Youzan web shop page in a WebView, with a progress bar and an empty view that replaces
 * the WebView when the main page fails to load. Links stay in the WebView only for http and https;
 * other schemes are swallowed, and downloads go to an ACTION_VIEW intent. A page's file-upload
 * request is held in one of two callback fields. It then passes through a storage-permission
 * check, a photo picker started on the host activity, a background compression thread and a
 * Handler that returns the file Uri to the page. Handler message 1 delivers a file and message 2
 * cancels any pending callback with null.
 */
package com.dallelin.flowercare.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.flowercare.view.photopicker.PhotoPickerActivity;
import com.dallelin.flowercare.view.photopicker.PickerIntentHelper;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.vegtrug.R;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.List;

/**
 * 有赞商城
 */
public class YouzanShopFragment extends BaseFragment{

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Pending upload callback for the single-Uri chooser path used below Lollipop; it is set to
     * null after a value is delivered so that it is answered only once.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending upload callback for onShowFileChooser on Lollipop and later; it holds at most one
     * request and is set to null after answering.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Built in initData on the thread that runs it, so messages posted by the compression thread
     * are handled back on that thread, where the callbacks and views are touched.
     */
    private Handler mHandler;
    private String url;
    private ImageView shareButton;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button emptyRetryButton;
    /**
     * Set to true before each load; onPageFinished uses it to choose between the WebView and the
     * empty view.
     */
    private boolean pageLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youzan_shop, container, false);
    }

    @Override
    protected void initBeforeView() {
        // The return button is hidden. The share button is hidden too, and its click listener does
        // nothing.
        mView.findViewById(R.id.title_bar_return).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.activity_main_tab_shop));
        shareButton = mView.findViewById(R.id.title_bar_more);
        shareButton.setVisibility(View.GONE);
        shareButton.setImageResource(R.drawable.hhcc_common_titlebar_button_share_white);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initView() {
        progressBar = mView.findViewById(R.id.shop_pb);
        webView = mView.findViewById(R.id.shop_wv_shop);
        initEmptyView();
    }

    private void initEmptyView() {
        emptyLayout = mView.findViewById(R.id.view_list_empty_ll_tip);
        emptyText = mView.findViewById(R.id.view_list_empty_tv_msg);
        emptyText.setText("暂无数据");
        emptyRetryButton = mView.findViewById(R.id.view_list_empty_bt_event);
        emptyRetryButton.setText("点击刷新");
        emptyRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be reset before reloading, or a previous failure would keep the
                // empty view up after a successful retry.
                pageLoaded = true;
                reloadPage();
            }
        });
    }

    /**
     * 更新empty视图的显示状态。
     *
     * @param gone true：隐藏empty视图，并显示WebView。<br/>
     *             false：显示empty视图，并隐藏WebView。
     */
    public void setEmptyLayoutGone(boolean gone) {
        if (gone) {
            webView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initAfterView() {
        initOptional();
    }

    @Override
    public void initData() {

        // Message 1 carries the chosen file and message 2 cancels. Both paths clear the callback
        // field they answer.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    File file = (File) msg.obj;
                    if (file != null) {
                        Uri result = Uri.fromFile(file);
                        // The SDK check selects which callback field to use, matching the WebView
                        // API that stored it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (fileCallbackArray != null) {
                                fileCallbackArray.onReceiveValue(new Uri[]{result});
                                fileCallbackArray = null;
                            }
                        } else {
                            if (fileCallback != null) {
                                fileCallback.onReceiveValue(result);
                                fileCallback = null;
                            }
                        }
                    } else {
                        // A null file is turned into a cancel, so the page is still answered with
                        // null.
                        mHandler.sendEmptyMessage(2);
                    }
                } else if (msg.what == 2) {
                    // Both fields are answered because cancellation can come before the
                    // version-specific path is known.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                    if (fileCallbackArray != null) {
                        fileCallbackArray.onReceiveValue(null);
                        fileCallbackArray = null;
                    }
                }
                return true;
            }
        });

        url = "https://wap.youzan.com/v2/showcase/feature?alias=m5pnuczp";

        // JavaScript, DOM storage and database storage are enabled for the shop page, while file
        // access is turned off.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");

        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is copied straight to the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                // An earlier unanswered request is cancelled with null first, so the WebView is
                // never left waiting on a replaced callback.
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                }
                fileCallbackArray = filePathCallback;
                checkStoragePermission();
                // Returning true tells the WebView that the app will deliver the result through
                // filePathCallback.
                return true;
            }

            // This method has no @Override because it is not in the public WebChromeClient API. It
            // serves the pre-Lollipop single-Uri path that the handler answers through
            // fileCallback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }

                fileCallback = uploadMsg;
                checkStoragePermission();
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String fileType, String capture) {
                // The accept type is passed on as "" and the capture hint is ignored.
                openFileChooser(filePathCallback, "");
            }

        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, leaving the WebView to handle it.
                if(url == null) return false;

                try {
                    if(url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")//电话
                            || url.startsWith("dianping://")//大众点评
                            ) {
                        return true;
                    }
                    if (url.startsWith("baidumap://")) {
                        // 此处禁止加载百度地图
                        return true;
                    }
                    String scheme = Uri.parse(url).getScheme();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return true;
                    }
                }catch (Exception e){
                    // A parse failure is also consumed rather than loaded.
                    return true;
                }

                //处理http和https开头的url
                view.loadUrl(url);
                // http and https URLs are loaded in this same WebView, so navigation stays inside
                // the fragment.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // A main-frame error during a load clears pageLoaded. onPageFinished then shows the
                // empty view instead of the WebView.
                if (request.isForMainFrame()) {
                    pageLoaded = false;
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageLoaded is true unless a main-frame error arrived during this load, so a
                // failed page shows the empty view.
                setEmptyLayoutGone(pageLoaded);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setDownloadListener(new DownloadListener(){

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is passed to whichever app handles ACTION_VIEW for it; nothing
                // is saved by the WebView.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });
        // The flag is set before the first load so that a successful load shows the WebView.
        pageLoaded = true;
        webView.loadUrl(url);
    }

    private void initOptional(){

    }

    private void checkStoragePermission() {
        String compressedPath = hostActivity.getApplicationContext().getExternalCacheDir() + "/img_";

        // When the permission is already held, the picker opens at once; otherwise the request
        // with code 101 resumes in onRequestPermissionsResult.
        if (PermissionUtils.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限，直接读取照片
            openPhotoPicker();
        } else {
            //请求权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(hostActivity, PhotoPickerActivity.class);
        // The picker shows a 3-column grid, allows a single photo and offers the camera.
        PickerIntentHelper.setColumn(intent, 3);
        PickerIntentHelper.setPhotoCount(intent, 1);
        PickerIntentHelper.setShowCamera(intent, true);
        // The request is started on the host activity with code 3001, which onActivityResult below
        // matches.
        hostActivity.startActivityForResult(intent, 3001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101, from checkStoragePermission, is handled here.
        if (requestCode == 101) {
            if (PermissionUtils.checkPermissionsResult(grantResults)) {
                //表示申请的权限都被同意了
                openPhotoPicker();
            } else {
                // A denial cancels the pending upload with null before the settings dialog is
                // shown.
                mHandler.sendEmptyMessage(2);
                PermissionUtils.showPermissionDialog(hostActivity, "选择文件需要[读写手机存储]权限\n请点击\"设置\"-\"权限管理\"-开启[读写手机存储]权限。");
            }
        }
    }

    /**
     * 压缩图片
     */
    private void compressPhoto(Photo photo) {

        final String path = photo.getPath();
        final File file = new File(path);
        final String compressedPath = hostActivity.getApplicationContext().getExternalCacheDir() + "/img_" + System.currentTimeMillis() + "_compressed.jpg";

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isCompress = false;
                // Original-quality photos and GIFs skip compression and are sent as they are.
                if (!photo.getIsOriginal() && !photo.getIsGif()) {
                    // Files of 1 MiB or more use the size-bounded compressor. Example: a
                    // 2,000,000-byte photo is at least 1,048,576 bytes, so compressBitmapWithSize
                    // is used; a 500 KB photo goes to compressBitmap. Both are called with 75.
                    if (file.length() >= 1024 * 1024) {
                        //压缩图片
                        isCompress = ImageUtils.compressBitmapWithSize(path, compressedPath, 75);
                    } else {
                        isCompress = ImageUtils.compressBitmap(path, compressedPath, 75);
                    }
                }

                // If compression fails or is skipped, the original file is sent, so message 1
                // always carries a non-null file here.
                Message msg = mHandler.obtainMessage(1);
                if (isCompress) {
                    msg.obj = new File(compressedPath);
                } else {
                    //使用原图，不压缩了
                    msg.obj = file;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is also forwarded to the UMShareAPI share SDK before picker results are
        // checked.
        if(hostActivity != null){
            UMShareAPI.get(hostActivity).onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 3001) {
            // -1 is Activity.RESULT_OK; only the first selected photo is used, which matches the
            // picker's photo count of 1.
            if (resultCode == -1) {
                //表示已经选择过图片了
                List<Photo> list = (List<Photo>) data.getSerializableExtra("SELECTED_PHOTOS");
                if (list == null) {
                    return;
                }
                //图片压缩后再使用
                compressPhoto(list.get(0));
            } else {
                // Cancelling or backing out of the picker answers the page with null.
                mHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * The fragment's fixed shop URL is loaded again, not the current page.
     */
    private void reloadPage(){
        if(webView != null){
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns false when it stepped back in the WebView history, and true when there was no
     * history, leaving the back action to the caller.
     */
    public boolean canBack(){
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return false;
        }
        return true;
    }
}
