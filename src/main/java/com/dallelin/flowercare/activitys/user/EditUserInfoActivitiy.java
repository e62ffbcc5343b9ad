/*
 * Edits the signed-in user's nickname and avatar. Submit trims the nickname, strips line breaks
 * and sends it to the server; on success it stores the returned token, posts UserInfoChangeEvent
 * and closes. Tapping the avatar opens a picker dialog, and the result returns in
 * onActivityResult, where it is previewed and uploaded Base64-encoded. A successful upload
 * refreshes the cached images and sets userInfoChanged, which onBackPressed turns into a
 * UserInfoChangeEvent. In this build initData shows a fixed logo and makes the avatar not
 * clickable.
 */
package com.dallelin.flowercare.activitys.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.UserInfoChangeEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * 编辑个人信息
 */
public class EditUserInfoActivitiy extends BaseActivity {

    private EditText nickEdit;
    private AppDraweeView avatarView;
    /**
     * Values passed in by the caller; portraitUrl is the old avatar, whose cached copy is cleared
     * after a new upload.
     */
    private String portraitUrl, name;

    private ImageView cameraIcon;
    /**
     * Last picked image; uploadPortrait reads the file at its path.
     */
    private Uri imageUri;
    /**
     * Set after a successful nickname or avatar change and checked on back so that listeners get
     * notified.
     */
    private boolean userInfoChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_info);

    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));

        TextView titleBar = findViewById(R.id.title_bar_title);
        titleBar.setText(R.string.edit_user_info);

        ImageView backView = findViewById(R.id.title_bar_return);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView rightView = findViewById(R.id.title_bar_more);
        rightView.setText(R.string.common_button_submit);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim removes outer whitespace, then any remaining CR or LF is removed, so a name
                // made only of blanks or newlines ends up empty and is rejected with a toast.
                String newName = nickEdit.getText().toString().trim().replaceAll("\r|\n","");
                if (TextUtils.isEmpty(newName)) {
                    showShortToast(ResourceHelper.getString(R.string.input_nick_name));
                    return;
                }

                updateNickname(newName);
            }
        });
    }

    @Override
    protected void initView() {
        avatarView = findViewById(R.id.edit_user_info_avator);
        cameraIcon = findViewById(R.id.edit_user_info_avator_camera);
        nickEdit = findViewById(R.id.edit_user_info_edittext);

    }

    @Override
    protected void initAfterView() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showImagePicker();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            portraitUrl = intent.getStringExtra("portrait");

            nickEdit.setText(name);

            // The literals match, so this branch is taken: the fixed logo is shown, the avatar
            // ignores taps and the camera icon is hidden.
            if("greenbox".equalsIgnoreCase("greenbox")){
                avatarView.setImageResource(R.mipmap.vegtrug_logo);
                avatarView.setClickable(false);
                cameraIcon.setVisibility(View.INVISIBLE);
            }else{
                FrescoImageUtils.displayImageDP(portraitUrl, avatarView, 80);
                avatarView.setClickable(true);
                cameraIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    private void showImagePicker() {
        new MaterialDialog.Builder(mActivity)
                .items(R.array.camera_album_menu)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        // 1004: image selection request code
                        startActivityForResult(ImageUtils.getIntentFromSelectImage(mActivity, which, true),
                                1004);

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled picker changes nothing.
        if (resultCode == 0) {
            return;
        }

        switch (requestCode) {

            case 1004:
                Uri uri = intent.getData();

                // A missing or empty URI leaves both the avatar and imageUri unchanged.
                if (uri == null || TextUtils.isEmpty(uri.toString())) {
                    return;
                }

                imageUri = uri;

                Logger2.d("" + uri);

                // The local image is shown before the upload begins.
                FrescoImageUtils.displayImage(imageUri.toString(), avatarView);
                uploadPortrait();
                break;
        }
    }

    private void updateNickname(String newName) {

        // The dialog opened here is closed by cancelDialog in the callback's onFinish.
        AppHttp.showDialog(mActivity);

        JSONObject data = new JSONObject();
        data.put("new_nick", newName);

        AppHttp.postDevice("user", "PUT", "user", data,
                new StringCallback() {

                    @Override
                    public void onSuccess(Call call, String s) {

                        BaseDataEntity entity = AppHttp.parseData(mActivity, s);

                        // A null entity is reported as a failed change.
                        if (entity == null) {
                            showShortToast(R.string.changed_failed);
                            return;
                        }

                        // Status 100 is success; 211, 301 and 302 each get their own message, and
                        // any other value gets the generic failure message.
                        int stateCode = entity.getStatus();

                        if (stateCode == 100) {
                            showShortToast(R.string.changed_success);


                            JSONObject data = JsonUtils.parseObject(entity.getData());
                            if (data != null) {
                                // The token in the response replaces the stored one through
                                // LoginUtils.
                                String token = data.getString("token");
                                LoginUtils.getInstance().updateToken(token);
                            }

                            userInfoChanged = true;
                            if (userInfoChanged) {
                                EventBus.getDefault().post(new UserInfoChangeEvent());
                            }

                            // A nickname change closes the screen. The event has already been
                            // posted, because userInfoChanged was just set.
                            finish();
                        } else if (stateCode == 211) {
                            showShortToast(R.string.network_parameter_deletion);
                        } else if (stateCode == 301) {
                            showShortToast(R.string.user_not_found);
                        } else if (stateCode == 302) {
                            showShortToast(R.string.user_already_exists);
                        } else {
                            showShortToast(R.string.changed_failed);
                        }

                    }

                    @Override
                    public void onFail(Call call, IOException e) {

                        Logger2.w("getUserInfo failure:" + e.getLocalizedMessage());
                        showShortToast(R.string.changed_failed);

                    }

                    @Override
                    public void onFinish() {
                        AppHttp.cancelDialog();
                        super.onFinish();
                    }
                }
        );
    }

    /**
     * 头像上传
     */
    private void uploadPortrait() {

        // Stops with a toast when no image has been picked.
        if (imageUri == null) {
            showShortToast(getString(R.string.edit_user_info_get_image_error));
            return;
        }

        // The URI path is read as a local file; a null or empty encoding stops the upload with a
        // toast before any request is sent.
        String imgStr = encodeBase64File(imageUri.getPath());
        if(TextUtils.isEmpty(imgStr)) {
            showShortToast(getString(R.string.edit_user_info_get_image_failed));
            return;
        }

        AppHttp.showDialog(mActivity);

        JSONObject data = new JSONObject();
        data.put("portrait", imgStr);

        //图片上传
        AppHttp.postDevice("user", "PUT", "user/portrait", data,
                new StringCallback() {

                    @Override
                    public void onSuccess(Call call, String s) {

                        BaseDataEntity entity = AppHttp.parseData(mActivity, s);
                        if (entity == null) {
                            showShortToast(R.string.changed_failed);
                            return;
                        }
                        int stateCode = entity.getStatus();

                        // On 100 the portrait URL from the server is used: the old avatar's 640px
                        // cache and the new one's 80dp and 54dp caches are cleared so the image is
                        // fetched fresh, and then it is shown at 80dp.
                        if (stateCode == 100) {
                            showShortToast(R.string.changed_success);

                            JSONObject data = JsonUtils.parseObject(entity.getData());
                            if (data != null) {
                                String newPortrait = data.getString("portrait");
                                FrescoImageUtils.clearImageCachePX(portraitUrl, 640);
                                FrescoImageUtils.clearImageCacheDP(newPortrait, 80);
                                FrescoImageUtils.clearImageCacheDP(newPortrait, 54);
                                FrescoImageUtils.displayImageDP(newPortrait, avatarView, 80);

                                // Set only when the response carries data; the event is posted on
                                // back rather than here, so the screen stays open for more edits.
                                userInfoChanged = true;
                            }
                        } else if (stateCode == 211) {
                            // 211 and 213 show the parameter-deletion and picture-too-big
                            // messages; any other status shows the generic failure.
                            showShortToast(R.string.common_parameter_deletion);
                        } else if (stateCode == 213) {
                            showShortToast(R.string.picture_too_big);
                        } else {
                            showShortToast(R.string.changed_failed);
                        }

                    }

                    @Override
                    public void onFail(Call call, IOException e) {

                        Logger2.w("getUserInfo failure:" + e.getLocalizedMessage());
                        showShortToast(R.string.changed_failed);

                    }

                    @Override
                    public void onFinish() {
                        AppHttp.cancelDialog();
                        super.onFinish();
                    }
                }
        );
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String encodeBase64File(String path) {

        try {

            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();

            // Base64.DEFAULT output includes line breaks; the string is sent as the portrait field
            // of the upload body.
            return Base64.encodeToString(buffer, Base64.DEFAULT);

        } catch (Exception e) {
            Logger2.w("encodeBase64File e:" + e.getLocalizedMessage());
        }

        // Any exception, such as a missing file or a null path, is logged and gives null, which
        // uploadPortrait treats as a failed read.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Posts the event only when something changed, then continues normal back handling.
        if (userInfoChanged) {
            EventBus.getDefault().post(new UserInfoChangeEvent());
        }
        super.onBackPressed();
    }

}
