/*
 * Reads a device serial number through chained BLE steps. It subscribes to notifications on the
 * config characteristic, writes a request command to the data characteristic, and waits for the
 * first notification. It then unsubscribes and reads the config characteristic. The MAC and
 * callback are kept in fields shared by these steps, and readSNSuccess ends every path by
 * reporting and clearing them, so only one request runs at a time.
 */
package com.dallelin.blesdk.module.sn;

import android.text.TextUtils;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.NotifyBleResponse;
import com.dallelin.blesdk.response.ReadBleResponse;
import com.dallelin.blesdk.response.UnnotifyBleResponse;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;
import com.dallelin.blesdk.utils.ConversionUtils;

import java.util.UUID;

public class DeviceSN {
	
	/**
	 * True from getSN until readSNSuccess runs; guards the shared MAC and callback fields.
	 */
	private boolean getSNing;
	private String currentMac;
	private ReadSNResponse sResponse;
	
	public DeviceSN(){
		getSNing = false;
	}
	
	public void getSN(String macAddress, final ReadSNResponse sResponse){
		// A call made while a read is running returns without ever invoking its callback.
		if(getSNing){
			return;
		}
		getSNing = true;
		this.currentMac = macAddress;
		this.sResponse = sResponse;
		openSNNotify();
	}
	
	private void openSNNotify(){
		NotifyBleResponse response = new NotifyBleResponse() {

			// Kept per subscription so only the first notification triggers unnotify and the read.
			private boolean notified;

			@Override
			public void onNotify(UUID service, UUID character, byte[] value) {
				if (notified) {
					return;
				}
				notified = true;
				// 收到通知后关闭通知并读取SN
				BleUtils.unnotify(currentMac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
						UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR, new UnnotifyBleResponse(){

							@Override
							public void onResponse(int code) {
							}
							
						});
				// The first notification starts the read; its payload is ignored, and the read does not
				// wait for unnotify.
				readSN();
			}

			@Override
			public void onResponse(int code) {
				if (code == 0) {
					initReadSN();
				}else{
					readSNSuccess(false, "", "openSNNotify error code:"+code);
				}
			}
		};
		
		BleUtils.notify(currentMac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
				response);
	}

	private void initReadSN(){
		byte[] byteOrder =new byte[]{(byte)0xb0,(byte)0xff};
		
		BleUtils.write(currentMac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE, 
				UUIDConfig.Characteristic.UUID_REALTIME_DATA_CHAR,
				byteOrder, new WriteBleResponse(){

					@Override
					public void onResponse(int code) {
						// Success here finishes nothing; the flow continues only when the device
						// sends a notification.
						if(code != 0){
							readSNSuccess(false, "", "initReadSN error code:"+code);
						}
					}
			
		});
	}
	
	private void readSN(){
		BleUtils.read(currentMac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
				new ReadBleResponse(){

					@Override
					public void onResponse(int code, byte[] data) {
						if (code == 0) {
							String hexStr = ConversionUtils.BytetohexString(data, false);
							// Only a 32-character hex string counts as a serial; anything else,
							// including empty, fails, and the string itself is not passed to
							// onFaild.
							if(!TextUtils.isEmpty(hexStr) && hexStr.length() == 32){
								readSNSuccess(true, hexStr, "Read SN success");
							}else{
								readSNSuccess(false, ""+hexStr, "SN length != 32");
							}
						}else{
							readSNSuccess(false, "", "readSN error code:"+code);
						}
					}
			
		});
	}
	
	/**
	 * note：读取设备SN的最后操作
	 * @param isSuccess	是否成功
	 * @param SN	设备SN号
	 * @param msg	成功/失败的相关文字描述
	 */
	private void readSNSuccess(boolean isSuccess, String SN, String msg){
		if(isSuccess){
			sResponse.onSuccess(SN);
		}else{
			sResponse.onFaild(msg);
		}
		// Clearing the flag allows the next getSN; the callback is dropped after its single use.
		getSNing = false;
		sResponse = null;
	}
}
