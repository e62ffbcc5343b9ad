/*
 * Lets the user type a group name and either create a new group or rename an existing one,
 * depending on the boolean "isAdd" intent extra. initBeforeView stores that extra in isAddMode and
 * picks the title, and initView binds the name field. The save handler set in initAfterView cleans
 * the input and sends it to createGroup or updateGroup. Both send the name as "groupname" through
 * AppHttp.postDevice and close the screen only when the parsed reply has status 100; any other
 * outcome shows a toast and keeps the screen open for another try.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.vegtrug.R;

import java.io.IOException;

import okhttp3.Call;

/**
 * 用于添加或者编辑分组
 */
public class AddOrEditGroupActivity extends BaseActivity {
    private EditText editText;
    /**
     * Decides whether saving sends a POST for a new group or a PUT for an existing one.
     */
    private boolean isAddMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_group);

    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "isAdd" extra falls back to false, so the screen opens in rename mode, which
        // then reads "groupId" from the same intent.
        isAddMode = getIntent().getBooleanExtra("isAdd", false);
        if (isAddMode) {
            ((TextView) findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.add_packet_management));
        } else {
            ((TextView) findViewById(R.id.title_bar_title)).setText(ResourceHelper.getString(R.string.packet_management_personcenter_modify_name));
        }
    }

    @Override
    protected void initView() {
        editText = findViewById(R.id.et_group_name);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAfterView() {
        findViewById(R.id.bt_save_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = editText.getText().toString().trim();
                // The regex strips every carriage return and line feed, including ones inside the
                // name, so "Herbs\nBed" becomes "HerbsBed".
                trim = trim.replaceAll("\r|\n", ""); // 过滤换行符
                // Emptiness is checked after cleaning, so input made only of spaces or line breaks
                // shows the prompt and sends no request.
                if (!TextUtils.isEmpty(trim)) { //输入不为空时 创建或修改分组
                    if (isAddMode) {
                        createGroup(trim);
                    } else {
                        updateGroup(trim);
                    }
                } else {
                    showShortToast(ResourceHelper.getString(R.string.packet_management_input_name));
                }
            }
        });
    }

    /**
     * 更新分组信息
     */
    private void updateGroup(String trim) {
        // The group id becomes part of the resource path, so a groupId of "42" gives "group/42".
        String APIName = "group/" + getIntent().getStringExtra("groupId");
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("groupname", trim);
        // PUT on the group path renames that group in place.
        AppHttp.postDevice("device", "PUT", APIName, param, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                // A network failure only shows a toast and leaves the screen open, so the user can
                // press save again.
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(Call call, String response) {

                // A null result from parseData is treated the same as a non-success status.
                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, response);
                if (dataEntity == null) {
                    showShortToast(R.string.save_failed);
                } else {
                    // Only status 100 counts as success, and finish() then returns to the previous
                    // screen.
                    if (dataEntity.getStatus() == 100) {
                        showShortToast(R.string.save_success);
                        finish(); // 保存成功销毁自己
                    } else {
                        showShortToast(R.string.save_failed);
                    }
                }
            }
        });
    }

    /**
     * 创建分组
     */
    private void createGroup(String trim) {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("groupname", trim);
        // POST goes to the plain "group" path with no id, because the group does not exist yet.
        AppHttp.postDevice("device", "POST", "group", param, new StringCallback() {

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, response);
                if (dataEntity == null) {
                    showShortToast(R.string.save_failed);
                    // Returns early so the status check below never runs on a null entity.
                    return;
                }
                if (dataEntity.getStatus() == 100) {
                    showShortToast(R.string.save_success);
                    finish(); // 保存成功销毁自己
                } else {
                    showShortToast(R.string.save_failed);

                }
            }
        });
    }
}
