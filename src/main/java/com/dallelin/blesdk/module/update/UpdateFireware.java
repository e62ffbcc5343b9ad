package com.dallelin.blesdk.module.update;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.http.SdkHttp;
import com.dallelin.blesdk.http.StringCallBack;

/**
 * Asks the version service about firmware for a product. The product type picks a model string,
 * which is sent with the OS name, a fixed system version and the hardware version through
 * SdkHttp.postSDK. The response goes straight to the caller's callback.
 */
public class UpdateFireware {
	
	/**
	 * 获取硬件固件的信息
	 * @param productType	产品型号
	 * @param hardWareVersion	硬件版本号
	 */
	public void getFirewareUpdate(BleProduct.ProductType productType, int hardWareVersion, StringCallBack callBack){
		// Product types other than the four listed leave the model empty, and the request is still
		// sent.
		String model = "";
		if(productType == BleProduct.ProductType.FLOWERCARE_V1){
			model = "hhcc.plantmonitor.v1";
		}else if(productType == BleProduct.ProductType.FLOWERPOT_V2){
			model = "hhcc.bleflowerpot.v2";
		}else if(productType == BleProduct.ProductType.FLOWERCARE_L1){
			model = "hhcc.plantmonitor.l1";
		}else if(productType == BleProduct.ProductType.THERMOMETER_V1){
			model = "hhcc.thermometer.v1";
		}
		
		JSONObject params = new JSONObject();
        params.put("os", "android");//操作系统
		params.put("model", model);//机型
        params.put("sv", 5);//系统版本号
        params.put("hv", hardWareVersion);//硬件版本号
		SdkHttp.postSDK("version","GET","version/hardware",params,callBack);
	}
}
