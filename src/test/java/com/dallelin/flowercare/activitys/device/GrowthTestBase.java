package com.dallelin.flowercare.activitys.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.AppTestBase;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.hhcc_common.base.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.Call;

/**
 * Growth screens' tests: a signed-in user whose sensor is bound with a plant on it, and hourly
 * history uploaded through the same request the app sends after a sync.
 */
public abstract class GrowthTestBase extends AppTestBase {
    protected static final String MAC = "C4:7C:8D:6A:00:01";
    protected PlantEntity plant;

    /** Signs in, binds the sensor, puts a plant on it and makes it the screens' current plant. */
    protected void seedPlant() throws Exception {
        signIn("gardener@example.org", "secret1");
        call("POST", "ble/" + MAC, new JSONObject().fluentPut("model", "hhcc.plantmonitor.v1").fluentPut("sn", "ABCD1234"));
        JSONObject answer = call("POST", "ble/" + MAC + "/plant", new JSONObject().fluentPut("pid", "monstera deliciosa"));
        plant = JSON.parseObject(answer.getString("data"), PlantEntity.class);
        AppConfig.PLANT_TID = plant.getTid();
        AppConfig.MODEL = "hhcc.plantmonitor.v1";
    }

    /** Uploads hourly records, newest first, ending in the current hour: temperature x10, moisture %, lux, EC. */
    protected void uploadHistory(int hours, int temperature10, int moisture, int lux, int ec) throws Exception {
        byte[] data = new byte[hours * 16];
        for (int i = 0; i < hours; i++) {
            int o = i * 16;
            data[o + 4] = (byte) temperature10;
            data[o + 5] = (byte) (temperature10 >> 8);
            data[o + 6] = 50;
            data[o + 7] = (byte) (lux & 0xff);
            data[o + 8] = (byte) (lux >> 8);
            data[o + 9] = (byte) (lux >> 16);
            data[o + 11] = (byte) moisture;
            data[o + 12] = (byte) ec;
            data[o + 13] = (byte) (ec >> 8);
        }
        byte[] header = {(byte) hours, (byte) (hours >> 8), 0, 0};
        call("POST", "ble/" + MAC + "/history", new JSONObject().fluentPut("rtc", 0)
                .fluentPut("header", Base64.getEncoder().encodeToString(header))
                .fluentPut("history", Base64.getEncoder().encodeToString(data)));
    }

    /** Writes a diary as the post screen does (new diary, then photo uploads and confirm if any); returns its id. */
    protected String postDiary(String text, byte[]... photos) throws Exception {
        JSONObject answer = call("POST", "plant/" + plant.getTid() + "/diary_aws",
                new JSONObject().fluentPut("amount", photos.length).fluentPut("text", text)).getJSONObject("data");
        for (int i = 0; i < photos.length; i++) {
            File file = File.createTempFile("diary", ".jpg");
            Files.write(file.toPath(), photos[i]);
            final boolean[] done = new boolean[1];
            AppHttp.uploadFile(answer.getJSONArray("tokens").getJSONObject(i).getString("url"), file, "", new StringCallback() {
                @Override
                public void onSuccess(Call call, String response) {
                    done[0] = true;
                }

                @Override
                public void onFail(Call call, IOException e) {
                    done[0] = true;
                }
            });
            await(() -> done[0]);
        }
        if (photos.length == 0) {
            return answer.getString("diary_id");                       // a text-only diary is complete
        }
        int[] confirm = new int[photos.length];
        java.util.Arrays.fill(confirm, 1);
        call("PUT", "plant/" + plant.getTid() + "/diary_aws/" + answer.getString("diary_id"),
                new JSONObject().fluentPut("confirm_list", confirm));
        return answer.getString("diary_id");
    }

    /** One request through AppHttp, as the screens send it; returns the answer. */
    protected JSONObject call(String method, String path, JSONObject data) throws Exception {
        final String[] out = new String[1];
        AppHttp.postDevice("device", method, path, data, new StringCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                out[0] = response;
            }

            @Override
            public void onFail(Call call, IOException e) {
                out[0] = "{}";
            }
        });
        await(() -> out[0] != null);
        return JSON.parseObject(out[0]);
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
