/*
 * Opens app screens. startHomeActivity picks the device detail activity from the bound device's
 * model string. It records a model in the static AppConfig.MODEL and passes the whole device
 * entity as an extra. startWebActivity opens a URL in the in-app WebActivity.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallelin.flowercare.activitys.home.FlowerCareNewActivity;
import com.dallelin.flowercare.activitys.home.FlowerPotNewActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.utils.Logger2;

/**
 * Activity跳转
 *
 */
public class ActivityNavigator {

    //打开跳主界面
    public static void startHomeActivity(Context mContext, BindDevicesEntity devicesEntity) {
        if (mContext == null || devicesEntity == null) {
            Logger2.e("context == null || devicesEntity == null 不可以为null");
            return;
        }
        Intent mIntent = new Intent();
        // Only the flower-pot model goes to FlowerPotNewActivity, and it gets no "type" extra.
        // Every other model, unknown ones included, goes to FlowerCareNewActivity with its model
        // as "type". AppConfig.MODEL is set before the activity starts, and the last branch stores
        // the plant-monitor string whatever the model was.
        if ("hhcc.bleflowerpot.v2".equals(devicesEntity.getModel())) {//花盆
            mIntent.setClass(mContext, FlowerPotNewActivity.class);
            AppConfig.MODEL = "hhcc.bleflowerpot.v2";
        }else if("hhcc.thermometer.v1".equals(devicesEntity.getModel())) {
            mIntent.setClass(mContext, FlowerCareNewActivity.class);
            mIntent.putExtra("type", devicesEntity.getModel());
            AppConfig.MODEL = "hhcc.thermometer.v1";
        } else {
            mIntent.putExtra("type", devicesEntity.getModel());
            mIntent.setClass(mContext, FlowerCareNewActivity.class);
            AppConfig.MODEL = "hhcc.plantmonitor.v1";
        }
        // The activity reads the device back from the "BindDevicesEntity" key, so that key must
        // match on the receiving side.
        mIntent.putExtra("BindDevicesEntity", devicesEntity);
        mContext.startActivity(mIntent);
    }

    /**
     * 用内置的WebActivity打开网页
     * @param mContext
     * @param url
     */
    public static void startWebActivity(Context mContext, String url){
        // Any exception from building or starting the intent is logged with the URL and swallowed,
        // for example when no activity can handle it, so the call returns normally.
        try{
            Intent mIntent = new Intent(mContext, WebActivity.class);
            mIntent.setData(Uri.parse(url));
            mContext.startActivity(mIntent);
        }catch (Exception e){
            Logger2.e("startWebActivity error url:" + url + " msg:" + e.getLocalizedMessage());
        }
    }
}
