/*
 * Presents a bottom sheet where the user checks photos from a diary entry and edits text, then
 * hands them to Instagram, Twitter or Facebook according to shareType 1, 2 or 3. onCreate builds
 * the window, then initView wires the buttons and the n/280 text counter, and initData turns the
 * diary URLs into unchecked PhotoItems in a grid. On submit, the checked URLs go to shareImages.
 * shareImages starts a loop in which saveNextImage and handleSaveResult save one image per round,
 * switching between a background thread and the UI thread. Once every local path is collected, the
 * loop dispatches to the chosen target.
 */
package com.dallelin.flowercare.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dallelin.flowercare.adapter.SharePhotoAdapter;
import com.dallelin.flowercare.entity.GrowthDiaryEntity;
import com.dallelin.flowercare.entity.PhotoItem;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog2 extends Dialog {
    /**
     * Built by initData from the diary URLs. It stays null when there are no URLs, and the submit
     * handler checks for that before reading it.
     */
    private List<PhotoItem> photoItems;
    private SharePhotoAdapter photoAdapter;
    /**
     * Set by casting the constructor's context, so any context that is not a FragmentActivity
     * throws ClassCastException.
     */
    private FragmentActivity activity;
    //View
    private TextView cancelButton;
    private TextView submitButton;
    private GridView photoGrid;
    private TextView inputCountView;
    private TextView countView;
    /**
     * Chooses the target (1 Instagram, 2 TweetComposer, 3 Facebook), and initData also uses it to
     * choose single or multi selection.
     */
    private int shareType;
    private EditText editText;
    private GrowthDiaryEntity diary;
    private TwitterAuthClient twitterAuthClient;
    /**
     * Set true only when shareType is 2 and a launch intent for the Twitter package resolves.
     */
    private boolean twitterInstalled;

    private View mRootView;
    /**
     * Denominator of the selection counter; it stays 1 except for shareType 3, which raises it to
     * 6.
     */
    private int maxSize = 1;//选择最大张数

    public ShareDialog2(Context context, GrowthDiaryEntity diaryEntity, int shareType, TwitterAuthClient twitterAuthClient) {
        super(context);
        activity = (FragmentActivity) context;
        diary = diaryEntity;
        this.shareType = shareType;
        this.twitterAuthClient = twitterAuthClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        // requestFeature has to run before setContentView below, or the window throws an
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置Dialog背景
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ShareDialogAnimation);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_share_content, null);
        window.setContentView(mRootView);
        // 设置Dialog弹出位置及宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // initView looks up views in the layout just installed, and initData writes to those
        // views, so this order is required.
        initView();
        initData();
    }

    private void initView() {
        cancelButton = findViewById(R.id.share_dialog_btn_cancel);
        submitButton = findViewById(R.id.share_dialog_btn_submit);
        editText = findViewById(R.id.share_dialog_edittext);
        photoGrid = findViewById(R.id.share_dialog_gv_photo);
        inputCountView = findViewById(R.id.share_dialog_input_tv_index);
        countView = findViewById(R.id.share_dialog_tv_index);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With checked photos, shareType 2 also needs the Twitter app or non-blank text,
                // and other types always share. With no photo checked, or no photos at all, only
                // shareType 2 with non-blank text does anything, posting the text alone.
                if (photoItems != null && photoItems.size() > 0) {// 要分享图片
                    List<String> selectedList = new ArrayList<>();// 选中图片
                    int count = photoItems.size();
                    for (int i = 0; i < count; i++) {
                        PhotoItem item = photoItems.get(i);
                        if (item.isCheck()) {
                            selectedList.add(item.getUrl());
                        }
                    }
                    if (selectedList.size() > 0) {// 有图片选择
                        if (shareType == 2) {
                            if (twitterInstalled || !TextUtils.isEmpty(editText.getText().toString().trim())) {
                                shareImages(selectedList, selectedList.size());
                            }
                        } else {
                            shareImages(selectedList, selectedList.size());
                        }
                    } else {// 无图片选择
                        if (shareType == 2 && !TextUtils.isEmpty(editText.getText().toString().trim())) {// 只分享到twitter 且选择edittext有值
                            String shareText = editText.getText().toString().trim();
                            shareText(shareText, null);
                        }
                    }
                } else {
                    if (shareType == 2 && !TextUtils.isEmpty(editText.getText().toString().trim())) {// 只分享到twitter 且选择edittext有值
                        String shareText = editText.getText().toString().trim();
                        shareText(shareText, null);
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter only displays the length against 280; nothing here limits how much
                // can be typed.
                inputCountView.setText(editable.length() + "/" + 280);
            }
        });
    }

    private void initData() {
        // Nothing is prepared when the diary or its URL list is null, so the grid and counter keep
        // their layout state.
        if (diary != null && diary.getUrls() != null) {
            if (shareType == 2) {
                // Without the Twitter app the grid is hidden, so no photo can be checked and
                // submit can only send text.
                if (activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                    this.twitterInstalled = true;
                } else {// 不安装twitter app
                    photoGrid.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                }
                editText.setVisibility(View.VISIBLE);// 展示编辑框
                inputCountView.setVisibility(View.VISIBLE);// 展示编辑区域字符统计
                String content = diary.getText().trim();
                if (!TextUtils.isEmpty(content)) {
                    editText.setText(content);
                    editText.setSelection(content.length());
                }
            }
            List<String> imgUrls = diary.getUrls();
            if (imgUrls.size() > 0) {
                photoItems = new ArrayList<>();
                int size = imgUrls.size();
                for (int i = 0; i < size; i++) {
                    photoItems.add(new PhotoItem(imgUrls.get(i), false));
                }

                photoAdapter = new SharePhotoAdapter(activity, photoItems, 0);
                Point screenSizePoint = DisplayUtils.getDisplaySize(activity);
                // 设置item的宽度
                int itemWidth = (int) ((screenSizePoint.x - DisplayUtils.dpToPx(activity, 52f)) / 3);
                photoAdapter.setItemWidth(itemWidth);
                // 除facebook外均为单图模式
                if (shareType != 3) {
                    photoAdapter.setSingle(true);
                } else {
                    maxSize = 6;
                }
                countView.setText("0/" + maxSize);
                photoAdapter.setPhotoSelectChangeListener(new SharePhotoAdapter.PhotoSelectChangeListener() {
                    @Override
                    public void onPhotoSelectChange() {
                        // Recounts every checked item on each change instead of tracking a delta,
                        // then refreshes the grid so the check marks redraw.
                        int count = photoItems.size();
                        int selectCount = 0;
                        for (int i = 0; i < count; i++) {
                            PhotoItem item = photoItems.get(i);
                            if (item != null) {
                                if (item.isCheck()) {
                                    selectCount++;
                                }
                            }
                        }
                        countView.setText(selectCount + "/" + maxSize);
                        photoAdapter.notifyDataSetChanged();
                    }
                });
                photoGrid.setAdapter(photoAdapter);
            } else {
                photoGrid.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the save loop with an empty path list. The target count is the smaller of the list
     * size and selectCount. The spinner from AppHttp.showDialog stays up until handleSaveResult
     * cancels it.
     */
    private void shareImages(List<String> selectedList, int selectCount) {
        ArrayList<String> localImages = new ArrayList<>();
        if (selectedList != null) {
            AppHttp.showDialog(activity,false);
            if (selectedList.size() < selectCount) {
                saveNextImage(localImages, selectedList, diary.getDiaryId(), selectedList.size());
            } else {
                saveNextImage(localImages, selectedList, diary.getDiaryId(), selectCount);
            }
        } else {
            handleSaveResult(false, null, null, null, 0);
        }
    }


    /**
     * Each saved path calls back here. While fewer paths than selectCount exist, it asks
     * saveNextImage for the next one; once they match, it hides the spinner and shares. For
     * example, 3 selected URLs take three rounds, with filePaths growing to 1, 2 and then 3
     * entries. Instagram and Twitter receive only the first path, and Facebook receives all of
     * them.
     */
    private void handleSaveResult(boolean success, List<String> filePaths, List<String> imagePaths, String diaryId, int selectCount) {
        if (success) {
            if (selectCount == filePaths.size()) {
                AppHttp.cancelDialog();
                if (shareType == 1) {
                    shareToInstagram(filePaths.get(0));
                } else if (shareType == 2){
                    shareText(editText.getText().toString().trim(), filePaths.get(0));
                } else if (shareType == 3){
                    shareToFacebook(filePaths);
                }
            } else {
                saveNextImage(filePaths, imagePaths, diaryId, selectCount);
            }
        } else {
            // One failed save ends the whole share with a download error toast; the paths already
            // saved are not used.
            AppHttp.cancelDialog();
            ToastUtils.showShortToast(activity, activity.getString(R.string.toast_downloading_error));
        }
    }

    private void shareToInstagram(String imgPath) {
        // When Instagram has no launch intent, this returns without sharing and the dialog stays
        // open.
        if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
            return;
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.instagram.android");
        share.setType("image/*");
        // The local file path is turned into a Uri by ImageUtils.getImgUri before it is attached
        // as EXTRA_STREAM.
        share.putExtra(Intent.EXTRA_STREAM, ImageUtils.getImgUri(activity, imgPath));
        activity.startActivity(Intent.createChooser(share, "Share to"));
        ShareDialog2.this.dismiss();
    }

    private void shareText(String text, String imgPath) {
        TweetComposer.Builder composeBuilder = new TweetComposer.Builder(activity)
                .text(text);
        // A null or empty imgPath posts the text alone, which is how the submit handler shares
        // when no photo is checked.
        if (!TextUtils.isEmpty(imgPath)) {
            composeBuilder.image(ImageUtils.getImgUri(activity, imgPath));
        }
        composeBuilder.show();
        ShareDialog2.this.dismiss();
    }

    private void shareToFacebook(List<String> imgPaths){
        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
        List<SharePhoto> sharePhotos = new ArrayList<>();
        for (String path : imgPaths){
            sharePhotos.add(new SharePhoto.Builder().setImageUrl(ImageUtils.getImgUri(activity, path)).build());
        }
        SharePhotoContent content = contentBuilder.addPhotos(sharePhotos).build();
        com.facebook.share.widget.ShareDialog dialog = new com.facebook.share.widget.ShareDialog(activity);
        // AUTOMATIC lets the Facebook SDK choose how to present the share; this method does not
        // dismiss the sheet itself.
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    // 逐张保存选中的图片，全部保存后再分享
    private void saveNextImage(List<String> filePaths, final List<String> imagePaths, final String diaryId, final int selectCount) {
        // The next URL to save is the one at index filePaths.size(), so each round moves one step
        // along imagePaths.
        final int urlIndex = filePaths.size();
        // A millisecond timestamp names the file. If ImageUtils.findSavedImagePath already finds a
        // file for that name, its path is reused without saving again.
        final String fileName = "" + System.currentTimeMillis();
        final String localPath = ImageUtils.findSavedImagePath(fileName);
        if (localPath == null) {
            // The save runs off the UI thread. Its result comes back through runOnUiThread because
            // handleSaveResult touches views and may start the next round.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String rtPath = ImageUtils.saveImageToPicturePath(activity.getApplicationContext(), fileName, imagePaths.get(urlIndex));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rtPath == null) {
                                handleSaveResult(false, null, null, null, selectCount);
                            } else {
                                filePaths.add(rtPath);
                                handleSaveResult(true, filePaths, imagePaths, diaryId, selectCount);
                            }
                        }
                    });
                }
            }).start();
        } else {
            filePaths.add(localPath);
            handleSaveResult(true, filePaths, imagePaths, diaryId, selectCount);
        }
    }
}
