/*
 * Takes a photo with the camera or picks an image from a picker, optionally sends it through a
 * crop step, and returns the final image Uri as the result data. The isSelect0 extra chooses the
 * source, with 0 meaning camera, and isCrop turns cropping on. From Android M, permission is
 * requested first; onRequestPermissionsResult then resumes the matching start method when granted,
 * or finishes with a toast when denied. onActivityResult chains the steps: a camera or picker
 * result goes either to the crop page under request 1003 or straight to returnResult, and any
 * result other than OK cancels.
 */
package com.dallelin.hhcc_common.base.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dallelin.hhcc_common.R;
import com.dallelin.hhcc_common.base.request.RequestCodes;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ImageUtils;

import java.io.File;

/**
 * 功能：拍照或选择图片，可转跳截图页面
 */
public class SelectImageActivity extends AppCompatActivity {

    /**
     * Uri of the image to return. It is updated after each step and ends as the cropped image's
     * Uri when cropping is on.
     */
    Uri imageUri = null;
    boolean cropEnabled = false;
    /**
     * 0 means camera; any other value means picker.
     */
    int selectMode;

    String cachePath;

    /**
     * Permission request codes. Activity results use RequestCodes.CAMERA for the camera,
     * RequestCodes.CAPTURE for the picker and 1003 for the crop page.
     */
    public final static int REQUEST_PERMISSION_CAMERA = 11;
    public final static int REQUEST_PERMISSION_STORAGE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
        selectMode = getIntent().getIntExtra("isSelect0", 0);

        cropEnabled = getIntent().getBooleanExtra("isCrop", false);

        if (selectMode == 0) {
            // Runtime permission checks apply only from Android M; earlier versions grant
            // permissions at install, so the source is started directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                } else {
                    startCamera();
                }
            } else {
                startCamera();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                } else {
                    startCapture();
                }
            } else {
                startCapture();
            }
        }
    }

    private void startCamera() {
        try {
            File tempFile = ImageUtils.getImgExternalCacheFile(SelectImageActivity.this);
            if (tempFile != null) {
                Uri uri = Uri.fromFile(tempFile);
                Intent intentCamera;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", tempFile);
                    intentCamera = ImageUtils.getIntentFromCamera(this, photoUri);
                } else {
                    intentCamera = ImageUtils.getIntentFromCamera(this, uri);
                }
                startActivityForResult(intentCamera, RequestCodes.CAMERA);
            }
        } catch (Exception ex) {
            // Any failure to start the camera closes this page without setting a result.
            Logger2.e("start camra error msg:" + ex.getLocalizedMessage());
            finish();
        }
    }

    private void startCapture() {
        try {
            Intent capIntent = ImageUtils.getIntentFromCapture();
            startActivityForResult(capIntent, RequestCodes.CAPTURE);
        } catch (Exception ex) {
            Logger2.w("start capture error");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // grantResults is empty when the request was interrupted, and that case is treated
                // as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_request_camera_tip), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCapture();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_request_storage_tip), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a cancel from the camera, the picker or the crop page the same way.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == RequestCodes.CAMERA) {
            // The camera writes to the file given in its intent and returns no data. The Uri is
            // therefore rebuilt from the cached path, and this branch comes before the data null
            // check.
            imageUri = ImageUtils.getUriByUrl(ImageUtils.imgCachePath);
            if (cropEnabled) {
                Intent intent = ImageUtils.getIntentFromPhotoZoom(this, imageUri);
                startActivityForResult(intent, 1003);
            } else {
                returnResult();
            }
        }

        // Picker and crop results carry their Uri in data, so processing stops here when data is
        // missing.
        if (data == null) return;
        if (requestCode == RequestCodes.CAPTURE) {
            imageUri = data.getData();
            if (cropEnabled) {
                Intent intent = ImageUtils.getIntentFromPhotoZoom(this, imageUri);
                startActivityForResult(intent, 1003);
            } else {
                returnResult();
            }
        }
        // "url" is the extra that CropImageActivity sets on save.
        if (requestCode == 1003) {
            //取得截取过的图片
            imageUri = data.getParcelableExtra("url");
            returnResult();
        }
    }

    /**
     * 返回所选图片
     */
    private void returnResult() {
        // Callers read the image from getData of the result Intent.
        Intent intent = new Intent();
        intent.setData(imageUri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
