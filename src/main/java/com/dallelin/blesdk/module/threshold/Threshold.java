package com.dallelin.blesdk.module.threshold;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;

/**
 * Writes threshold configuration to the config characteristic of the realtime data service and
 * maps the write code to onSuccess or onFaild. setThreshold sends the caller's bytes as given;
 * resetThreshold sends a fixed zero block.
 */
public class Threshold {
	
	/**
	 * 设置阀值
	 * @param macAddress
	 * @param data 阀值配置数据
	 * @param tResponse
	 */
	public void setThreshold(String macAddress,byte[] data,final ThresholdResponse tResponse){
		BleUtils.write(macAddress, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE, 
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
				data, new WriteBleResponse() {
			
			@Override
			public void onResponse(int code) {
				if(code == 0){
					tResponse.onSuccess();
				}else{
					// Failure messages name the operation and carry the write code.
					tResponse.onFaild("setThreshold error code:"+code);
				}
			}
		});
	}
	/**
	 * 复位阀值
	 * 把阀值配置信息全部置为0x00即可reset
	 * @param macAddress
	 * @param tResponse
	 */
	public void resetThreshold(String macAddress,final ThresholdResponse tResponse){
		// The reset payload is always 20 bytes, whatever length was passed earlier to
		// setThreshold.
		byte[] data = new byte[20];
		for(int i=0;i<data.length;i++){
			data[i] = 0x00;
		}
		BleUtils.write(macAddress, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE, 
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
				data, new WriteBleResponse() {
			
			@Override
			public void onResponse(int code) {
				if(code == 0){
					tResponse.onSuccess();
				}else{
					tResponse.onFaild("resetThreshold error code:"+code);
				}
			}
		});
	}
}
