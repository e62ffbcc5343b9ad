/*
 * Checks a version service for app and firmware updates, shows an update dialog, and downloads and
 * installs the new apk. Both check methods post parameters through AppHttp. They accept a reply
 * only when its status is 100 and its data parses to UpdateAppEntity, and they report through
 * UpdateCallback using helpers that allow a null callback. showUpdateDialog stores the entry's
 * name and url on the singleton, and downloadApk reads them back, so a dialog must be shown before
 * a download starts. Downloads try the system download manager, fall back to AppHttp.download, and
 * end in installApk, which handles the unknown-sources permission and FileProvider URIs.
 */
package com.dallelin.flowercare.utils.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.hhcc_common.base.callback.FileCallback;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class AppUpdateManager {
    /**
     * Last dialog built by showUpdateDialog; its button listeners read this field, and clearDialog
     * dismisses and releases it.
     */
    private UpdateDialog updateDialog;
    /**
     * volatile so that the double-checked lock in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile AppUpdateManager instance;
    /**
     * True while a download is running; downloadApk skips all of its work while this is set.
     */
    public boolean downloading = false;
    /**
     * Id returned by enqueueDownload; -1 means the system download manager could not be used and
     * the AppHttp fallback took over.
     */
    public long downloadId = -999;
    /**
     * Absolute path of the target apk, set before the download starts; the fallback's success
     * callback installs from it.
     */
    public String apkPath = "";
    /**
     * Set by showUpdateDialog and used in the apk file name; it stays null until a dialog has been
     * shown.
     */
    private String apkVersionName;
    /**
     * Set by showUpdateDialog; it is the source url for both download paths.
     */
    private String downloadUrl;

    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock stops two threads from each creating one.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }

        }
        return instance;
    }

    /**
     * 检查固件版本更新
     *
     * @param appVersionCode  当前软件版本号 (the app's version code, sent as sv)
     * @param firmwareVersionCode  当前固件版本号 (the device's firmware version code, sent as hv)
     * @param model  设备型号 (the device model)
     * @param callback  结果回调
     */
    public void checkHardwareNewVersion(int appVersionCode, int firmwareVersionCode, String model, final UpdateCallback callback) {
        JSONObject param = new JSONObject();
        // Both operands are fixed literals that differ, so the comparison is false and os is
        // always android_vegtrug.
        if ("google".equals("vegtrug")) {
            param.put("os", "android_international");
        } else {
            param.put("os", "android_vegtrug");
        }
        param.put("lang", LanguageUtils.getLanguage());
        param.put("model", model);
        param.put("sv", appVersionCode);
        param.put("hv", firmwareVersionCode);
        AppHttp.postDevice("version", "GET", "version/hardware", param, new StringCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                Logger2.d("checkHardwareNewVersion responseString:" + result);
                BaseDataEntity entity = JsonUtils.parseObject(result, BaseDataEntity.class);
                // Only status 100 is accepted; a null parse or any other status is reported as
                // ERROR_PARSE, the same code used when the data cannot be read.
                if (entity != null && entity.getStatus() == 100) {
                    UpdateAppEntity appEntity = JsonUtils.parseObject(entity.getData(), UpdateAppEntity.class);
                    if (appEntity != null) {
                        notifySuccess(callback, appEntity);
                    } else {
                        notifyFailure(callback, UpdateErrorCode.ERROR_PARSE);
                    }
                } else {
                    notifyFailure(callback, UpdateErrorCode.ERROR_PARSE);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Transport failures surface as ERROR_NETWORK, which keeps them distinct from a
                // reply that arrives but is rejected.
                notifyFailure(callback, UpdateErrorCode.ERROR_NETWORK);
            }
        });
    }


    /**
     * 通知调用者成功
     */
    private void notifySuccess(UpdateCallback callback, UpdateAppEntity entity) {
        // Null-safe dispatch lets callers pass no callback; the HTTP callbacks go through these
        // helpers rather than calling the callback directly.
        if (callback != null) {
            callback.onSuccess(entity);
        }
    }

    /**
     * 通知调用者失败
     */
    private void notifyFailure(UpdateCallback callback, int errorCode) {
        if (callback != null) {
            callback.onFaild(errorCode);
        }
    }

    public UpdateDialog showUpdateDialog(Activity activity, UpdateAppEntity updateAppEntity, String updateKind, View.OnClickListener listener) {
        if (updateAppEntity == null) {
            Logger2.w("showUpdateDialog updateAppEntity is null");
            return null;
        }

        //弹窗标题
        int bannerDrawable;
        // The title is the firmware-update string whichever check produced the entry.
        String title = ResourceHelper.getString(R.string.dialog_update_hardware_title);
        //固件强制更新提示图标
        if (updateAppEntity.isForce()) {
            bannerDrawable = R.mipmap.img_hardware_update_force;
        } else {
            //固件正常更新提示图标
            bannerDrawable = R.mipmap.img_hardware_update_normal;
        }

        // An unparsable utime is only logged; date stays null, and the dialog receives a null date
        // string.
        Date date = null;
        try {
            String day = updateAppEntity.getUtime();
            date = DateUtils2.toLocalDate(day);
        } catch (ParseException e) {
            Logger2.d("更新日期解析失败");
        }

            // Stored on the singleton for downloadApk, which builds the file name from the version
            // name and downloads from this url.
            apkVersionName = updateAppEntity.getName();
            downloadUrl = updateAppEntity.getUrl();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String updateTime = date == null ? null : format.format(date);

        // Overwrites any earlier dialog reference without dismissing that dialog; only clearDialog
        // dismisses.
        updateDialog = new UpdateDialog(activity);
        updateDialog
                .setUpdateForce(updateAppEntity.isForce())
                .setDialogTitle(title)
                .setBannerImage(bannerDrawable)
                .setUpdatePercent(updateAppEntity.getRate())
                .setDate(updateTime)
                .setVersionName(updateAppEntity.getName())
                .setChangeLog(updateAppEntity.getChangelog())
                .enableUpdateButton(true)
                .setUpdateButton(ResourceHelper.getString(R.string.button_update), ResourceHelper.getColor(R.color.app_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then forwards the click to the caller's listener if one
                        // was given.
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                })
                .setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }

                    }
                });

        // A failure in show is logged, not thrown, and the dialog is still returned so the caller
        // can keep or clear it.
        try {
            updateDialog.show();
        } catch (Exception e) {
            Logger2.w("updateDialog.show() error:" + e.getLocalizedMessage());
        }
        return updateDialog;
    }

    /**
     * 检查app新版本
     */
    public void checkAppNewVersion(int currentSoftVerCode, final UpdateCallback callback) {
        // App checks send only os and the current version code, with no language, model or
        // firmware value.
        JSONObject param = new JSONObject();
        param.put("os", "android");
        param.put("sv", currentSoftVerCode);
        AppHttp.postDevice("version", "GET", "version/software", param, new StringCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                Logger2.d("parseData :" + result);
                BaseDataEntity baseDataEntity = JsonUtils.parseObject(result,
                        BaseDataEntity.class);
                // Uses the same acceptance rule as the firmware check: status 100 and a data
                // payload that parses.
                if (baseDataEntity != null && baseDataEntity.getStatus() == 100) {
                    UpdateAppEntity updateAppEntity = JsonUtils.parseObject(baseDataEntity.getData(), UpdateAppEntity.class);
                    if (updateAppEntity != null) {
                        notifySuccess(callback, updateAppEntity);
                    } else {
                        notifyFailure(callback, UpdateErrorCode.ERROR_PARSE);
                    }
                } else {
                    notifyFailure(callback, UpdateErrorCode.ERROR_PARSE);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                notifyFailure(callback, UpdateErrorCode.ERROR_NETWORK);
            }
        });
    }

    /**
     * 下载apk
     */
    public void downloadApk(final Context context, final String description) {
        // Example: description App with version 2.1.0 gives App-2.1.0.apk in the public Downloads
        // directory.
        final File apkFile = getApkFile(description, apkVersionName);
        if (apkFile != null) {
            // A non-empty file with no running download counts as finished and is installed
            // directly. While downloading is true, both branches are skipped and the call does
            // nothing, so a partly written file is never installed.
            if (apkFile.exists() && apkFile.length() > 0 && !this.downloading) {
                ToastUtils.showLongToast(context, "绿叶App下载完毕，点击【安装】更新");
                installApk(context, apkFile);
            } else if (!this.downloading) {
                ToastUtils.showShortToast(context, ResourceHelper.getString(R.string.toast_downloading_tip));
                // apkPath is recorded after enqueueing, so the fallback's success callback
                // installs this same file.
                downloadId = enqueueDownload(context, description, downloadUrl, apkFile);
                apkPath = apkFile.getAbsolutePath();
                // -1 means the system manager could not be used, so the file is fetched in-process
                // through AppHttp instead.
                if (downloadId == -1) {
                    this.downloading = true;
                    AppHttp.download(downloadUrl, new FileCallback(apkFile) {
                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onSuccess(Call call, File result) {
                            downloading = false;
                            ToastUtils.showLongToast(context, "绿叶App下载完毕，点击【安装】更新");
                            installApk(context, apkPath);

                        }

                        @Override
                        public void onFail(Call call, IOException e) {
                            downloading = false;
                            // Removes any partial file so that a later call does not treat it as a
                            // finished download.
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            ToastUtils.showLongToast(context, "最新版本下载失败，请前往应用商店更新");
                        }
                    });
                } else {
                    // The system download manager accepted the request, so the flag stays set and
                    // blocks a second enqueue; in this class only the fallback callbacks clear it.
                    downloading = true;
                }
            }
        } else {
            ToastUtils.showLongToast(context, ResourceHelper.getString(R.string.toast_storage_error));
        }
    }


    /**
     * 使用系统下载管理器下载，不可用时返回 -1
     */
    private long enqueueDownload(Context context, String description, String url, File apkFile) {
        // Any exception, such as the provider package being absent, also returns -1, which sends
        // downloadApk to the fallback.
        try {
            int downloadStatus = context.getPackageManager()
                    .getApplicationEnabledSetting(
                            "com.android.providers.downloads");
            // A download provider disabled in any of these three ways returns -1 without
            // enqueueing.
            if (downloadStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || downloadStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || downloadStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return -1;
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows mobile and Wi-Fi but not roaming, shows a notification, and writes straight
            // to apkFile, where downloadApk looks for it on its next call.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(description);
            request.setDestinationUri(Uri.fromFile(apkFile));
            return downloadManager.enqueue(request);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 返回一个存储文件
     */
    private File getApkFile(String description, String apkVersionName) {
        // Builds the path in the public Downloads directory; a null apkVersionName is concatenated
        // as the text null.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + description + "-" + apkVersionName + ".apk";
        try {
            File apkFile = new File(path);
            return apkFile;
        } catch (NullPointerException e) {
            Logger2.d("createDownloadApkFile errorMsg:" + e.getMessage());
        }
        return null;
    }

    /**
     * Overload for callers that hold only apkPath; an empty or null path shows a toast instead of
     * installing.
     */
    public void installApk(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShortToast(context, "apk 安装文件路径无效");
            return;
        }
        File apkFile = new File(path);
        installApk(context, apkFile);
    }

    /**
     * 安装apk APP
     */
    public void installApk(Context context, File apkFile) {
        // A missing or empty file shows a toast instead of starting the installer.
        if (apkFile.exists() && apkFile.length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先判断是否有安装未知来源应用的权限

                boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                // Without the permission, the settings screen for this package is opened and the
                // method returns; installApk has to be called again after the user grants it.
                if (!haveInstallPermission) {
                    //跳转设置页，由用户手动开启
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    Uri pkUri = Uri.parse("package:" + context.getPackageName());
                    intent.setData(pkUri);
                    // NEW_TASK is needed because context may be a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            /**
             * android 7.0 以上用 FileProvider 统一处理
             */

            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, a file URI handed to another app throws, so a FileProvider content
                // URI with a read grant is used; the authority must match a provider declared for
                // the app.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(FileProvider.getUriForFile(context, "com.dallelin.vegtrug.fileProvider", apkFile), "application/vnd.android.package-archive");
            } else {
                // Older releases accept a plain file URI.
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        } else {
            ToastUtils.showShortToast(context, "apk 安装文件无效");
        }
    }


    /**
     * Dismisses a visible dialog and drops the reference, so the singleton no longer holds the
     * dialog or its activity.
     */
    public void clearDialog() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }
}
