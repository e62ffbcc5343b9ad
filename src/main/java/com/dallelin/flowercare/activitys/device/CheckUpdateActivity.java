/*
 * Shows the device's current firmware version next to the one passed in the launching intent's
 * UpdateAppEntity. When the offered version is newer, it downloads that image and pushes it to the
 * connected device over Bluetooth (OAD). A click on update passes a storage-permission check, then
 * startUpdate runs downloadFirmware, which saves the file to the external cache and hands it to
 * startOadUpdate for transfer to AppConfig.DEVICE_MAC; each failure path and the final success end
 * in onUpdateFinished. The updating flag, read by the back key and the Bluetooth listener, is true
 * only between startUpdate and onUpdateFinished. The progress bar is split: the download fills
 * 0–50 and the OAD transfer fills 50–100.
 */
package com.dallelin.flowercare.activitys.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.oad.OADUpdateResponse;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.FileCallback;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.hhcc_common.base.view.dialog.ConfirmDialog;
import com.dallelin.vegtrug.R;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class CheckUpdateActivity extends BaseActivity {
    private TextView currentVersionText;
    private TextView latestVersionText;
    private TextView tipText;
    private Button updateButton;
    private ConfirmDialog progressDialog;
    private ProgressBar updateProgress;
    private Handler handler;
    private ImageView backButton;
    private BluetoothStateListener bluetoothStateListener;

    private boolean updating = false;
    private String latestUrl;
    private String latestName;
    private int latestCode;
    /**
     * Seconds shown on the result dialog's button after a successful update, before that button
     * unlocks; updateCountdown decrements it and nothing resets it.
     */
    private int countdown = 5;
    private static final int defaultValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkupdate);
    }

    @Override
    protected void onDestroy() {
        unregisterBluetoothListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (updating) return;   // 处于正在更新状态—禁用返回键
        super.onBackPressed();
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        backButton = findViewById(R.id.title_bar_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.activity_firmwareupdate_page_title));

    }

    @Override
    protected void initView() {
        currentVersionText = findViewById(R.id.checkupdate_tv_current_firmware_version);
        latestVersionText = findViewById(R.id.checkupdate_tv_latest_firmware_version);
        tipText = findViewById(R.id.checkupdate_tv_tip);
        updateButton = findViewById(R.id.checkupdate_btn_update);
        updateProgress = findViewById(R.id.checkupdate_pb_update);
    }

    @Override
    protected void initAfterView() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on every click, including the automatic click for forced updates,
                // so without the permission a forced update only shows the permission dialog and
                // does not start.
                if (!PermissionUtils.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.showPermissionDialog(mActivity, ResourceHelper.getString(R.string.permission_request_storage_tip));
                    return;
                }
                startUpdate();
            }
        });
    }

    @Override
    protected void initData() {
        // Message 0 drives the countdown after a success. While countdown is above zero, each
        // message rewrites the button text and schedules the next message a second later; at zero
        // the button becomes an enabled finish button. Starting from 5, the button shows 5, 4, 3,
        // 2, 1 and unlocks about five seconds after success.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (countdown > 0) {
                        updateCountdown();
                    } else {
                        progressDialog.setSingleButtonText(ResourceHelper.getString(R.string.button_finish)).setSingleButtonEnabled(true);
                    }
                }
                return true;
            }
        });
        Intent intent = getIntent();
        // Null when the extra is missing; latestCode then stays 0 and the page is treated as
        // already up to date.
        UpdateAppEntity entity = (UpdateAppEntity) intent.getSerializableExtra("UpdateAppEntity");
        // Registered here and removed in onDestroy, so that Bluetooth being switched off during an
        // update is reported as a failure.
        registerBluetoothListener();
        progressDialog = new ConfirmDialog(mActivity);
        // One dialog instance serves both outcomes. Its single button always drops the BLE
        // connection to the device, returns RESULT_OK and closes the page, whether the update
        // succeeded or failed.
        progressDialog.setDialogCancelable(false).setButtonStyle(0).setSingleButtonText(ResourceHelper.getString(R.string.button_confirm)).setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                HhccBleClient.getInstance().disConnect(AppConfig.DEVICE_MAC);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        if (entity != null) {
            latestCode = entity.getCode();
            latestName = entity.getName();
            latestUrl = entity.getUrl();
        }

        currentVersionText.setText(AppConfig.firmwareVersionName);
        // Versions are compared only by the numeric code; the names are just displayed. Example:
        // installed 12 and offered 13 enables the button, while offered 12 disables it.
        boolean hasNewFirmware = (entity != null & AppConfig.firmwareVersion < latestCode);
        if (hasNewFirmware) {
            latestVersionText.setText(latestName);
            // 刚进此界面，可更新（升级），为强制更新（升级）时，若条件满足，自动触发点击【更新按钮】
            updateButton.setEnabled(true);
            updateButton.setTextColor(ResourceHelper.getColor(R.color.textcolor_normal));
            latestVersionText.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(R.drawable.common_red_point), null, null, null);
            if (entity.isForce()) {
                // A programmatic click, so a forced update passes the same permission check as a
                // tap. It relies on the listener from initAfterView already being attached.
                updateButton.callOnClick();
            }
        } else {
            // 刚进此界面就已经为最新固件版本，界面可以如此处理，以对固件状态做对比
            latestVersionText.setText(AppConfig.firmwareVersionName);   // 当前版本
            // 最新固件版本，更新按钮不可点击
            updateButton.setEnabled(false);
            updateButton.setTextColor(ResourceHelper.getColor(R.color.text_gray_color_invalidate));
            latestVersionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * 开始更新—设置相关界面状态
     */
    private void startUpdate() {
        // Locks the page before downloading: the flag blocks the back key, the update button is
        // disabled and the title-bar arrow hidden. onUpdateFinished restores the flag and the
        // arrow.
        updating = true;
        updateButton.setText(ResourceHelper.getString(R.string.button_updatefirmware_updating));
        updateButton.setTextColor(ResourceHelper.getColor(R.color.text_gray_color_invalidate));
        updateButton.setEnabled(false);
        backButton.setVisibility(View.GONE);
        updateProgress.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        downloadFirmware();
    }

    /**
     * 注册蓝牙监听
     */
    private void registerBluetoothListener() {
        bluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (openOrClosed) {
                    // 已打开
                    Logger2.d("ACTION_STATE_CHANGED STATE_ON");
                } else {
                    // 已关闭
                    Logger2.d("ACTION_STATE_CHANGED STATE_OFF");
                    // A switch-off outside an update is only logged.
                    if (updating) {
                        // 更新过程中蓝牙关闭，更新失败
                        onUpdateFinished(false);
                    }
                }
            }
        };
        HhccBleClient.getInstance().registerBluetoothStateListener(bluetoothStateListener);
    }

    /**
     * 取消注册蓝牙监听
     */
    private void unregisterBluetoothListener() {
        HhccBleClient.getInstance().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    private void downloadFirmware() {
        // An absent URL, for example when the intent carried no entity, fails at once without any
        // request.
        if (TextUtils.isEmpty(latestUrl)) {
            Logger2.d("latestFirmwareDownloadUrl为空");
            onUpdateFinished(false);
            return;
        }
        // Analytics event recording the from–to pair as current name, dash, latest name.
        Answers.getInstance().logCustom(new CustomEvent("Firmware Update").putCustomAttribute("VersionCodeName",
                AppConfig.firmwareVersionName + "-" + latestName));

        // The name combines model, latest code and latest name, so different versions land in
        // different files under the cache firmware folder.
        File fileName = getTempOadFile(AppConfig.MODEL + "_" + latestCode + "_" + latestName);
        if (fileName == null) {
            showLongToast(ResourceHelper.getString(R.string.toast_storage_error));
            onUpdateFinished(false);
            return;
        }
        // On success the downloaded file goes straight to the OAD transfer, chaining the two
        // phases.
        AppHttp.download(latestUrl, new FileCallback(fileName) {
            @Override
            public void onFail(Call call, IOException e) {
                ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_downloading_error));
                onUpdateFinished(false);
            }

            @Override
            public void onSuccess(Call call, File file) {
                startOadUpdate(file);
            }

            @Override
            public void onProgress(final long bytesWritten, final long totalSize) {
                Logger2.d("下载最新固件:bytesWritten=" + bytesWritten + "|totalSize=" + totalSize);
                // 下载占进度条的前一半
                int progress = (int) (bytesWritten * 100 / totalSize / 2);
                updateProgress.setProgress(progress);
            }
        });
    }

    private void startOadUpdate(File file) {
        // The BLE client reports progress as a float and ends in onSuccess or onFaild, and each of
        // these finishes the update.
        HhccBleClient.getInstance().startUpdateFireware(file, AppConfig.DEVICE_MAC, new OADUpdateResponse() {
            @Override
            public void onSuccess() {
                onUpdateFinished(true);
            }

            @Override
            public void onProgress(float progress) {
                if (updateProgress != null) {
                    // Maps OAD progress onto the upper half of the bar: a reported 40 becomes
                    // 40/2+50 = 70, and 100 fills the bar.
                    updateProgress.setProgress(((int) (progress / 2f + 50)));
                }
            }

            @Override
            public void onFaild(String errCode) {
                onUpdateFinished(false);
            }
        });
    }

    /**
     * Common end point for every outcome: it clears the flag, restores the back arrow, hides
     * progress and tip, logs the result and shows the dialog. The update button keeps its disabled
     * state and only gets the finished label, so another attempt needs a new page.
     */
    private void onUpdateFinished(boolean result) {
        updating = false;
        updateButton.setText(ResourceHelper.getString(R.string.button_updatefirmware_update_finish));
        backButton.setVisibility(View.VISIBLE);

        updateProgress.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.INVISIBLE);
        if (result) {
            Answers.getInstance().logCustom(new CustomEvent("Firmware Update").putCustomAttribute("UpdateResult",
                    "success"));
            // On success the dialog button is disabled and the countdown started; on failure the
            // button's enabled state and text are left as they are.
            progressDialog.setSingleButtonEnabled(false).setContentText(ResourceHelper.getString(R.string.button_updatefirmware_update_success))
                    .setSingleButtonText(String.format(getString(R.string.button_updatefirmware_update_wait_tip_a), countdown));
            handler.sendEmptyMessage(0);
        } else {
            progressDialog.setContentText(ResourceHelper.getString(R.string.dialog_updatefirmware_fail));
            Answers.getInstance().logCustom(new CustomEvent("Firmware Update").putCustomAttribute("UpdateResult",
                    "failed"));
        }
        progressDialog.show();
    }

    /**
     * Returns null when the app's external cache directory is unavailable, which downloadFirmware
     * reports as a storage error. Otherwise it creates the firmware subfolder if needed and
     * returns name.bin inside it without creating the file.
     */
    public File getTempOadFile(String name) {
        File file = getExternalCacheDir();
        if (file == null || !file.isDirectory()) return null;
        String productPath = file.getPath() + "/firmware/";
        File fileDir = new File(productPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(productPath, name + ".bin");
    }

    private void updateCountdown() {
        progressDialog.setSingleButtonText(String.format(getString(R.string.button_updatefirmware_update_wait_tip_a), countdown));
        countdown--;
        // Re-posts itself every second until the handler sees countdown at zero.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

}
