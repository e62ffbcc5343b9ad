/*
 * Lets the signed-in user either fetch the account's record and save it as a file, or delete the
 * account on the server. Both actions post to AppHttp's "user" service, GET for the download and
 * DELETE for the removal, and read the answer with AppHttp.parseData, where only status 100 counts
 * as success. The download writes the answer's data text to the app's external files directory. A
 * successful delete signs out locally and opens the login screen as a new task. The view lookups
 * in the init hooks need the layout that onCreate sets.
 */
package com.dallelin.flowercare.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * The user's data (from the user centre's "delete data" row): download a copy of the account's
 * data into a file, or delete the account and sign out.
 */
public class DeleteOrDownloadDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_or_download_data);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        // The title bar's back arrow only closes this screen; nothing is saved or sent.
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initAfterView() {
        findViewById(R.id.user_data_bt_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadData();
            }
        });
        findViewById(R.id.user_data_bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the dialog's positive button; the negative button has no
                // callback, so cancelling sends nothing.
                new MaterialDialog.Builder(mActivity)
                        .content(R.string.user_data_delete_confirm)
                        .negativeText(R.string.button_cancel)
                        .positiveText(R.string.button_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteData();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void downloadData() {
        // The shared progress dialog opens before the request, and onFinish below closes it.
        AppHttp.showDialog(mActivity);
        JSONObject body = new JSONObject();
        body.put("target", UserInfoUtils.getHhccUid());
        AppHttp.postDevice("user", "GET", "user", body, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, s);
                // parseData returns null for a body that is not a {status, data} object. That case
                // and any status other than 100 end here with a toast, and no file is written.
                if (entity == null || entity.getStatus() != 100) {
                    showShortToast(R.string.network_get_data_failed);
                    return;
                }
                // The file name is fixed and FileOutputStream truncates, so each download replaces
                // the previous copy rather than adding a new file.
                File file = new File(getExternalFilesDir(null), "my_data.json");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The payload is the JSON text held in data, written as UTF-8 bytes; the toast
                    // then shows the file's absolute path.
                    out.write(entity.getData().getBytes("UTF-8"));
                    showLongToast(getString(R.string.user_data_saved, file.getAbsolutePath()));
                } catch (IOException e) {
                    // A write failure is logged and shown with the same toast as a failed request.
                    Logger2.e("save user data: " + e.getMessage());
                    showShortToast(R.string.network_get_data_failed);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_get_data_failed);
            }

            @Override
            public void onFinish() {
                AppHttp.cancelDialog();
                super.onFinish();
            }
        });
    }

    private void deleteData() {
        // No body is passed; AppHttp replaces null with an object that holds only its extra block.
        // No progress dialog is shown for this call.
        AppHttp.postDevice("user", "DELETE", "user", null, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity entity = AppHttp.parseData(mActivity, s);
                if (entity == null || entity.getStatus() != 100) {
                    showShortToast(R.string.network_request_failed);
                    return;
                }
                // The local sign-in state is dropped before the login screen opens.
                LoginUtils.getInstance().logout();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return to screens of the deleted account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }
        });
    }
}
