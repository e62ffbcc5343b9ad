/*
 * Shows a bottom share sheet over a FragmentActivity and shares one prepared web link through the
 * Umeng share SDK to QQ, WeChat, WeChat Moments or Weibo, or copies the link. setContent must run
 * before a button is clicked, because the buttons read webMedia, shareText and shareUrl at click
 * time. share builds the popup lazily, dims the activity window to half opacity and shows it at
 * the bottom, and the dismiss listener restores full opacity. A share click closes the popup
 * through onComplete on the UI thread, and onDestory drops the activity reference.
 */
package com.dallelin.flowercare.utils;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallelin.hhcc_common.base.utils.ClipboardUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 通用分享弹窗逻辑
 */

public class SharePopup {

    private FragmentActivity activity;
    private PopupWindow popupWindow;
    private LinearLayout qqButton, wxButton, wxCircleButton, weiboButton, copyButton;
    /**
     * The activity's own window attributes, edited in place to dim and then restore the screen
     * behind the popup.
     */
    private WindowManager.LayoutParams windowParams;
    private UMWeb webMedia;
    private String title, shareUrl, shareText;
    private UMImage shareImage;
    /**
     * Passed to every ShareAction, so the caller receives the share results.
     */
    private UMShareListener shareListener;

    public SharePopup(FragmentActivity a, UMShareListener umShareListener) {
        activity = a;
        shareListener = umShareListener;
        windowParams = a.getWindow().getAttributes();
    }

    private void initPopup() {
        // Views and listeners are built only once; later share calls reuse them, and the listeners
        // read the content fields at click time.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.lv_pop_share, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qqButton = contentView.findViewById(R.id.share_ll_qq);
            wxButton = contentView.findViewById(R.id.share_ll_wx);
            wxCircleButton = contentView.findViewById(R.id.share_ll_wxcircle);
            weiboButton = contentView.findViewById(R.id.share_ll_sinaweibo);
            copyButton = contentView.findViewById(R.id.share_ll_copy);
            qqButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares only if the QQ client is installed; otherwise a toast appears and the
                    // popup stays open.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withMedia(webMedia)
                                .share();
                        onComplete();
                    } else {
                        ToastUtils.showShortToast(activity, "您还没有安装QQ");
                    }
                }
            });
            wxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withMedia(webMedia)
                                .share();
                        onComplete();
                    } else {
                        ToastUtils.showShortToast(activity, "您还没有安装微信");
                    }
                }
            });
            wxCircleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moments shares through the WeChat client, so installation is checked against
                    // WEIXIN.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withText(shareText)
                                .withMedia(webMedia)
                                .share();
                        onComplete();
                    } else {
                        ToastUtils.showShortToast(activity, "您还没有安装微信");
                    }
                }
            });
            weiboButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weibo has no installation check and always starts the share.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(shareText)
                            .withMedia(webMedia)
                            .share();
                    onComplete();
                }
            });
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy puts shareUrl on the clipboard and dismisses the popup directly instead
                    // of going through onComplete.
                    ClipboardUtils.copyToClipboardToast(activity.getApplicationContext(),
                            shareUrl, ResourceHelper.getString(R.string.toast_link_copied));
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOutsideTouchable(true);
            // Being focusable with outside touches enabled lets a tap outside close the popup,
            // which also runs the dismiss listener.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.FadeInPopWin);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming from share, whatever caused the popup to close.
                    windowParams.alpha = 1f;
                    activity.getWindow().setAttributes(windowParams);
                }
            });
        }
    }

    /**
     * @param title     传递过来的标题
     * @param imageUrl  传递过来图片url
     * @param shareText 传递过来分享显示信息
     * @param shareUrl  传递过来分享url
     */
    public void setContent(String title, String imageUrl, String shareText, String shareUrl) {
        this.title = title;
        // A null or empty text is replaced by a default sentence.
        if (shareText == null || shareText.length() == 0) {
            shareText = "这里有有趣的帖子噢!";
        }
        // The text is cut to its first 80 characters, so a 100-character text keeps characters 0
        // to 79.
        shareText = shareText.length() > 80 ? shareText.substring(0, 80) : shareText;
        this.shareText = shareText;
        this.shareUrl = shareUrl;
        // Without an image URL, a fixed app icon becomes the thumbnail; both paths go through
        // FrescoImageUtils.getAbsUrlPX with 84.
        if (TextUtils.isEmpty(imageUrl)) {
            String logoUrl = FrescoImageUtils.getAbsUrlPX("http://images.example/app_icon.png", 84);
            this.shareImage = new UMImage(activity.getApplicationContext(), logoUrl);
        } else {
            String url = FrescoImageUtils.getAbsUrlPX(imageUrl, 84);
            this.shareImage = new UMImage(activity.getApplicationContext(), url);
        }
        // webMedia is rebuilt on every call, so the buttons share whatever the latest setContent
        // provided.
        webMedia = new UMWeb(this.shareUrl);
        webMedia.setTitle(this.title);
        webMedia.setThumb(this.shareImage);
        webMedia.setDescription(this.shareText);
    }

    /**
     * 启动分享弹窗
     **/
    public void share() {
        initPopup();
        // Dims the activity before the popup appears; the dismiss listener sets alpha back to 1.
        windowParams.alpha = 0.5f;
        activity.getWindow().setAttributes(windowParams);
        // A background drawable is set before showing so that outside touches can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享完成后调用
     **/
    private void onComplete() {
        // These checks make onComplete do nothing before the popup exists or after onDestory has
        // cleared the activity.
        if (popupWindow == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            // Dismissal is posted to the UI thread, and any exception from it is logged rather
            // than thrown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        Logger2.e("onactivityforresult sharePop.dismiss() errorMsg:" + e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * 释放资源
     **/
    public void onDestory() {
        // Only the activity is cleared; the popup, the window attributes and the listeners stay
        // referenced by this object.
        activity = null;
    }
}
