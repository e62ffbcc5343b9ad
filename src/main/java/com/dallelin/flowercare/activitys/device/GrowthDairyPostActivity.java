/*
 * Lets the user write a plant care diary entry with optional photos and publish it. The title-bar
 * post button calls postDiary. That creates the diary on the server, which returns a diary id and
 * one upload token per photo. Photos then upload one at a time: uploadNextImage, compressAndUpload
 * and uploadImage chain through the shared uploadIndex until it reaches photoCount. After that,
 * onUploadFinished calls confirmDiary to confirm the entry. Compression runs on worker threads,
 * but each step that touches views or the index hops back with runOnUiThread. The post button
 * stays disabled from the tap until a failure path re-enables it or the activity finishes.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter.PhotoAdapter;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.DiaryPostEntity;
import com.dallelin.flowercare.entity.DiaryPostEntity.TokenEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.flowercare.view.photopicker.PhotoPickerActivity;
import com.dallelin.flowercare.view.photopicker.PickerIntentHelper;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 发布养护日记
 */

public class GrowthDairyPostActivity extends BaseActivity {
  private EditText messageEditText;
  private GridView photoGridView;
  private ImageView addPhotoImageView;
  /**
   * Backed by displayPhotos, which refreshPhotoGrid rebuilds from selectedPhotos each time the
   * selection changes.
   */
  private PhotoAdapter photoAdapter;
  private ArrayList<Photo> displayPhotos = new ArrayList<>();
  private ArrayList<Photo> selectedPhotos = new ArrayList<>();
  /**
   * Set once the diary is published, or once an upload fails. When set, onBackPressed leaves
   * without asking to discard.
   */
  private boolean posted = false;

  /**
   * Upper limit on selected photos, enforced in openPhotoPicker by asking the picker only for the
   * remaining slots.
   */
  private int maxImageSize = 6;
  private String diaryId;
  /**
   * Upload targets returned by postDiary; entry i is used for the photo at uploadIndex i.
   */
  private List<TokenEntity> tokens;
  private String uploadPhotoAction =
      "com.dallelin.flowercare.growthDairyPostActivity.uploadPhoto"
          + System.currentTimeMillis();
  /**
   * Position of the photo being uploaded, in both uploadPhotos and tokens. It is reset to 0 before
   * the first upload and advanced only after a successful upload.
   */
  private int uploadIndex;
  /**
   * Copy of the selected photos built on a worker thread in postDiary, so later edits to
   * selectedPhotos do not affect the running upload.
   */
  private ArrayList<Photo> uploadPhotos;
  /**
   * Snapshot of the selection size taken when post is tapped. It is sent as the photo amount, ends
   * the upload loop and sizes the confirm list.
   */
  private int photoCount;
  private TextView postButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_growthdairypost);
  }

  @Override
  protected void initBeforeView() {
    applyTitleBarPadding(findViewById(R.id.title_bar));

    TextView titleView = findViewById(R.id.title_bar_title);
    titleView.setText(ResourceHelper.getString(R.string.activity_growthdairypost_page_title));

    View backButton = findViewById(R.id.title_bar_return);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GrowthDairyPostActivity.this.onBackPressed();
      }
    });

    postButton = findViewById(R.id.title_bar_more);
    postButton.setVisibility(View.VISIBLE);
    postButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String message = messageEditText.getText().toString();
        // Posting is refused only when the trimmed text is blank and no photo is chosen. The
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(message.trim()) && selectedPhotos.isEmpty()) {
          ToastUtils.showShortToast(mActivity,
              ResourceHelper.getString(R.string.toast_no_dairy_content));
          return;
        } else {
          // Blocks repeated taps while the request and uploads run; every failure branch below
          // turns it back on.
          postButton.setEnabled(false);
          photoCount = selectedPhotos.size();
          postDiary(message, photoCount);
        }
      }
    });
  }

  @Override
  protected void initView() {
    messageEditText = findViewById(R.id.growthdairypost_et_message);
    photoGridView = findViewById(R.id.growthdairypost_gv_photo);
    addPhotoImageView = findViewById(R.id.growthdairypost_iv_photo);
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initAfterView() {
    // Starts every screen with an empty selection.
    selectedPhotos = new ArrayList<>();
    photoAdapter = new PhotoAdapter(mActivity, displayPhotos, 0);

    Point displaySize = DisplayUtils.getDisplaySize(mActivity);
    // Square thumbnail side: one third of the screen width after 52dp is taken off. For example,
    // on a 1080px-wide screen at density 3, 52dp is 156px, so (1080 - 156) / 3 = 308px.
    int imgSize = (int) ((displaySize.x - DisplayUtils.dpToPx(mActivity, 52.0F)) / 3f);
    LinearLayout.LayoutParams imagePhotoParams =
        (LinearLayout.LayoutParams) addPhotoImageView.getLayoutParams();
    imagePhotoParams.height = imgSize;
    imagePhotoParams.width = imgSize;
    addPhotoImageView.setLayoutParams(imagePhotoParams);
    photoAdapter.setItemWidth(imgSize);

    photoGridView.setAdapter(photoAdapter);
    photoAdapter.setOnItemClickListener(new PhotoAdapter.PhotoItemListener() {
      @Override
      public void onItemDelete(int position) {
        // The position maps straight into selectedPhotos because refreshPhotoGrid puts the
        // selected photos first, in the same order, with the add tile only at the end.
        selectedPhotos.remove(position);
        refreshPhotoGrid();
      }

      @Override
      public void onItemClick(int position) {
      }

      @Override
      public void onAddClick() {
        openPhotoPicker();
      }
    });

    addPhotoImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openPhotoPicker();
      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled picker leaves the current selection untouched.
    if (resultCode == RESULT_CANCELED) {
      return;
    }

    switch (requestCode) {
      // Matches the request code used in openPhotoPicker.
      case 1004:
        if (null != data) {
          List<Photo> photos = (List<Photo>) data.getSerializableExtra("SELECTED_PHOTOS");
          // Picked photos are appended, so earlier choices are kept.
          selectedPhotos.addAll(photos);
          refreshPhotoGrid();
        }
        break;
    }
  }

  /**
   * 显示选择好的照片
   */
  private void refreshPhotoGrid() {
    // Rebuilds the adapter list from scratch so deletions and additions stay in step with
    // selectedPhotos.
    displayPhotos.clear();
    displayPhotos.addAll(selectedPhotos);
    int photoCount = displayPhotos.size();
    // 添加“添加照片”项
    if (photoCount > 0 && photoCount < 6) {
      // Appends the add-photo tile, a Photo marked "add_image", only while 1 to 5 photos are
      // chosen. With 2 photos the grid shows 3 cells; with 6 it shows none extra.
      displayPhotos.add(new Photo("add_image"));
    }

    // With no photos the grid is hidden and the standalone add button is shown in its place.
    if (displayPhotos.size() > 0) {
      photoGridView.setVisibility(View.VISIBLE);
      addPhotoImageView.setVisibility(View.GONE);
    } else {
      photoGridView.setVisibility(View.GONE);
      addPhotoImageView.setVisibility(View.VISIBLE);
    }
    photoAdapter.notifyDataSetChanged();
  }

  private void postDiary(String message, int photoCount) {
    // Shows a blocking progress dialog that stays up until cancelDialog runs in a later success or
    // failure branch.
    AppHttp.showDialog(mActivity, "上传中...",
        false, 100L);
    JSONObject param = new JSONObject();
    // Tells the server how many photos to expect, so it can return that many upload tokens.
    param.put("amount", photoCount);
    param.put("text", message);

    AppHttp.postDevice("device", "POST",
        "plant/" + AppConfig.PLANT_TID + "/diary_aws", param,
        new StringCallback() {
          @Override
          public void onSuccess(Call call, String jsonData) {
            BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, jsonData);
            if (null == baseDataEntity) {
              AppHttp.cancelDialog();
              postButton.setEnabled(true);
              showLongToast(R.string.network_get_data_failed);
              return;
            }
            int status = baseDataEntity.getStatus();
            // Status 100 is the only value treated as success. The other codes only pick which
            // error toast to show.
            if (status == 100) {
              DiaryPostEntity diaryPostEntity = JSON.parseObject(baseDataEntity.getData(),
                  DiaryPostEntity.class);
              if (diaryPostEntity != null) {
                diaryId = diaryPostEntity.getDiary_id();
                tokens = diaryPostEntity.getTokens();

                // With no tokens there is nothing to upload, so the post is complete without
                // calling confirmDiary.
                if (tokens == null || tokens.isEmpty()) {
                  AppHttp.cancelDialog();
                  showShortToast(ResourceHelper.getString(R.string.toast_post_success));
                  posted = true;
                  setResult(RESULT_OK);
                  finish();
                } else {
                  // 在子线程中整理待上传的图片，然后开始逐张上传
                  uploadPhotos = new ArrayList<>();
                  // Collects the photo paths and original-image flags off the main thread. It then
                  // returns to the UI thread to start the upload chain at index 0.
                  new Thread(new Runnable() {
                    @Override
                    public void run() {
                      for (Photo p : selectedPhotos) {
                        if (null != p) {
                          String localImagePath = p.getPath();
                          if (!TextUtils.isEmpty("" + p.getPath())) {
                            uploadPhotos.add(new Photo(localImagePath, p.getIsOriginal()));
                          }
                        }
                      }

                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          uploadIndex = 0;
                          uploadNextImage(tokens);
                        }
                      });
                    }
                  }).start();
                }
              } else {
                AppHttp.cancelDialog();
                postButton.setEnabled(true);
                showLongToast(R.string.network_get_data_failed);
              }
            } else {
              AppHttp.cancelDialog();
              postButton.setEnabled(true);
              if (status == 211) {
                showShortToast(R.string.network_parameter_deletion);
              } else if (status == 212) {
                showShortToast(R.string.network_parameter_error);
              } else {
                showShortToast(R.string.network_request_failed);
              }
            }
          }

          @Override
          public void onFail(Call call, IOException e) {
            postButton.setEnabled(true);
            AppHttp.cancelDialog();
            showShortToast(R.string.network_request_failed);
          }
        });
  }

  private void uploadImage(final List<TokenEntity> tokens, final String localImagePath) {
    File file = new File(localImagePath);
    // The token at the same index as the photo supplies the upload URL. A null token aborts the
    // whole upload.
    TokenEntity t = tokens.get(uploadIndex);
    if (null != t) {
      AppHttp.uploadFile(tokens.get(uploadIndex).getUrl(), file, "",
          new StringCallback() {
            @Override
            public void onSuccess(Call call, String jsonData) {
              // Only a successful upload moves to the next photo, so photos go up strictly one
              // after another.
              uploadIndex++;
              uploadNextImage(tokens);
            }

            @Override
            public void onFail(Call call, IOException e) {
              // Any single failure stops the chain; later photos are not attempted and the diary
              // is not confirmed.
              onUploadFinished(false);
            }
          });
    } else {
      onUploadFinished(false);
    }
  }

  /**
   * 跳转到下一张图片（从第一张开始上传）
   *
   * @param tokens      tokens
   */
  private void uploadNextImage(final List<TokenEntity> tokens) {
    // The loop ends once every photo is sent. With photoCount 3, indexes 0, 1 and 2 are uploaded
    // and index 3 lands here.
    if (uploadIndex == photoCount) {
      // 已是最后一张，跳转到日记确认
      onUploadFinished(true);
      return;
    }

    Photo p = uploadPhotos.get(uploadIndex);

    // A missing token list, photo or path ends the upload as a failure.
    if (tokens == null || p == null || TextUtils.isEmpty(p.getPath())) {
      onUploadFinished(false);
      return;
    }

    // 根据是否原图选择决定是否压缩
    // 压缩图片
    compressAndUpload(p, tokens);
  }

  /**
   * 压缩并上传
   * @param p
   * @param tokens
   */
  private void compressAndUpload(final Photo p, final List<TokenEntity> tokens) {
    final String localImagePath = p.getPath();
    Logger2.d("[植物日记]准备上传的图片url=" + localImagePath);
    final File file = new File(localImagePath);

    // A fresh name under the app's external cache dir, stamped with the current time, for the
    // compressed copy.
    String cacheDirPath = getApplicationContext().getExternalCacheDir()
          + "/img_"
          + System.currentTimeMillis()
          + "_compressed.jpg";

    final String compressPath = cacheDirPath;

    // Compression runs off the main thread, and the upload is started back on the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        boolean isOk = false;
        // For an original image isOk stays false, so the untouched file is uploaded through the
        // fallback branch.
        boolean isOriginal = p.getIsOriginal();
        if (isOriginal) {
          // 勾选原图，什么都不做，直接上传
        } else {
          // Files of 1 MiB (1048576 bytes) or more use size-based compression; smaller ones use
          // plain compression, both given 75.
          if (file.length() >= 1024 * 1024) {
            // 大于1M，压缩
            isOk = ImageUtils.compressBitmapWithSize(localImagePath, compressPath,
                75);
          } else {
            isOk = ImageUtils.compressBitmap(localImagePath, compressPath, 75);
          }
        }

        if (isOk) {
          final File compressFile = new File(compressPath);
          Logger2.d("--uploadImage---压缩成功" +
              "--file.getAbsolutePath->" + compressFile.getAbsolutePath());
          Logger2.d("--uploadImage---压缩成功--file.length->" + compressFile.length());
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              uploadImage(tokens, compressFile.getAbsolutePath());
            }
          });
        } else {
          // When compression fails or is skipped, the original file is uploaded instead.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              uploadImage(tokens, file.getAbsolutePath());
            }
          });
        }
      }
    }).start();
  }

  private void showDiscardDialog() {
    // Confirming closes the screen and drops the unsent entry; cancelling just dismisses the
    // dialog and stays.
    new MaterialDialog.Builder(mActivity)
        .content(getString(R.string.postInvitationVC_alert_endEdit))
        .positiveText(getString(R.string.confirm_button))
        .negativeText(getString(R.string.button_cancel))
        .neutralColorRes(R.color.app_color)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            finish();
          }
        })
        .show();
  }

  @Override
  public void onBackPressed() {
    if (!posted) {
      String message = messageEditText.getText().toString().trim();
      // Asks before leaving when the text still has something besides line breaks or any photo is
      // chosen. After posted is set, back exits directly.
      if (message != null && (!TextUtils.isEmpty(message.replaceAll("\r|\n", "")) || (selectedPhotos.size() > 0))) {
        showDiscardDialog();
        return;
      }
    }

    super.onBackPressed();
  }

  private void onUploadFinished(boolean isSuccess) {
    if (isSuccess) {
      // Builds one 1 flag per photo; with photoCount 3 the confirm list is [1, 1, 1].
      int[] photoArray = new int[photoCount];
      for (int i = 0; i < photoCount; i++) {
        photoArray[i] = 1;
      }
      confirmDiary(diaryId, photoArray);
    } else {
      AppHttp.cancelDialog();
      postButton.setEnabled(true);
      showShortToast(ResourceHelper.getString(R.string.toast_dairy_upload_image_fail));
      // Marks the screen as posted even on failure, so back exits without the discard prompt.
      posted = true;
    }
  }

  private void confirmDiary(String diaryId, int[] photoArray) {
    JSONObject param = new JSONObject();
    param.put("confirm_list", photoArray);
    // Confirms the diary created by postDiary by addressing it by the id it returned.
    AppHttp.postDevice("device", "PUT",
        "plant/" + AppConfig.PLANT_TID + "/diary_aws/" + diaryId, param,
        new StringCallback() {
          @Override
          public void onSuccess(Call call, String jsonData) {
            BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, jsonData);
            if (null == baseDataEntity) {
              showLongToast(R.string.network_get_data_failed);
              postButton.setEnabled(true);
              return;
            }
            int status = baseDataEntity.getStatus();
            if (status == 100) {
              AppHttp.cancelDialog();
              showShortToast(ResourceHelper.getString(R.string.toast_post_success));
              posted = true;
              setResult(RESULT_OK);
              finish();
            } else {
              postButton.setEnabled(true);
              if (status == 211) {
                showShortToast(R.string.network_parameter_deletion);
              } else if (status == 212) {
                showShortToast(R.string.network_parameter_error);
              } else {
                showShortToast(R.string.network_request_failed);
              }
            }
          }

          @Override
          public void onFail(Call call, IOException e) {
            postButton.setEnabled(true);
            showShortToast(R.string.network_request_failed);
          }

          // Dialog dismissal is done here instead of in each branch above.
          @Override
          public void onFinish() {
            AppHttp.cancelDialog();
            super.onFinish();
          }
        });
  }

  private void openPhotoPicker() {
    // Slots left under the limit. With 4 chosen, the picker may return at most 2; with 6 chosen,
    // nothing opens.
    int selectedPhotoCount = maxImageSize - selectedPhotos.size();
    if (selectedPhotoCount > 0) {
      Intent photoPickerIntent = new Intent(mActivity, PhotoPickerActivity.class);
      PickerIntentHelper.setColumn(photoPickerIntent, 3);
      PickerIntentHelper.setPhotoCount(photoPickerIntent, selectedPhotoCount);
      PickerIntentHelper.setShowCamera(photoPickerIntent, true);
      // The result comes back through onActivityResult under the same request code.
      startActivityForResult(photoPickerIntent, 1004);
    }
  }

}
