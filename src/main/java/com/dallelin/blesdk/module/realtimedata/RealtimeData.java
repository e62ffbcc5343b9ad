/*
 * Streams sensor readings from a device. open subscribes to notifications on the config
 * characteristic and, once that succeeds, writes a start command to the data characteristic; each
 * notification is then parsed into five values for the open callback. close unsubscribes and
 * writes the stop command. The open callback's onResponse gets either the notify failure code or
 * the start write's code.
 */
package com.dallelin.blesdk.module.realtimedata;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.NotifyBleResponse;
import com.dallelin.blesdk.response.UnnotifyBleResponse;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;
import com.dallelin.blesdk.utils.ConversionUtils;
import com.inuker.bluetooth.library.connect.response.BleResponse;

import java.util.UUID;

public class RealtimeData {
	
	/**
	 * 开启实时数据
	 * @param mac
	 * @param realtimeDataOpenResponse	实时数据回调
	 */
	public void open(final String mac, final RealtimeDataOpenResponse realtimeDataOpenResponse) {
		NotifyBleResponse response = new NotifyBleResponse() {

			@Override
			public void onNotify(UUID service, UUID character, byte[] value) {
				int[] realTimedata = parseRealTimeData(value);
				// parseRealTimeData returns either null or a five-element array, so the -1 branch
				// covers a null payload or one shorter than 10 bytes.
				if(realTimedata!=null && realTimedata.length==5){
					realtimeDataOpenResponse.onRealtimeData(realTimedata[0], realTimedata[1], realTimedata[2], realTimedata[3], realTimedata[4]);
				}else{
					realtimeDataOpenResponse.onRealtimeData(-1, -1, -1, -1, -1);
				}
			}

			@Override
			public void onResponse(int code) {
				// A nonzero code means subscription failed, so no start command is sent.
				if(code == 0){
					//成功打开 notify, 发送命令，启动实时数据
					writeOpenRealTimeData(mac, true, realtimeDataOpenResponse);
				}else{
					realtimeDataOpenResponse.onResponse(code);
				}
			}
		};
		
		BleUtils.notify(mac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
				response);
	}
	
	/**
	 * 关闭实时数据
	 * @param mac
	 * @param mResponse 
	 */
	public void close(String mac, final RealtimeDataCloseResponse mResponse){
		// Unnotify and the stop write are issued together without waiting for each other; the
		// unnotify result is discarded, so the close callback sees only the write's code.
		BleUtils.unnotify(mac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
				UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR, new UnnotifyBleResponse(){

					@Override
					public void onResponse(int code) {
					}
					
				});
		writeOpenRealTimeData(mac, false, mResponse);
	}
	
	
	/**
	 * Serves both open and close, forwarding the write result code to whichever callback is
	 * passed.
	 */
	private void writeOpenRealTimeData(String mac, boolean open, final BleResponse bleResponse){
		byte[] openRealtimeData = new byte[]{(byte)0xA0,(byte)0x1f};
		byte[] closeRealTimeData = new byte[]{(byte)0xC0,(byte)0x1f};
		byte[] order;
		if(open){
			order = openRealtimeData;
		}else{
			order = closeRealTimeData;
		}
		BleUtils.write(mac, UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
				UUIDConfig.Characteristic.UUID_REALTIME_DATA_CHAR,
				order, new WriteBleResponse(){

					@Override
					public void onResponse(int code) {
						bleResponse.onResponse(code);
					}
			
		});
	}
	
	/**
	 * 手动解析实时数据
	 * @param data
	 * @return
	 */
	private int[] parseRealTimeData(byte[] data){
		if(data !=null && data.length >= 10){
			short temp = ConversionUtils.buildUint16(data[1], data[0]);//温度
			short battery = (short) ConversionUtils.loUint16((short) data[2]);
			// Light spans three bytes: byte 3 unsigned, plus the 16-bit value from bytes 4 and 5
			// times 256. For example, byte 3 = 0x10 with a 16-bit value of 2 gives 16 + 512 = 528.
			int light = (data[3] & 0xff) + ConversionUtils.buildUint16(data[5], data[4])*256;
			short moisture = (short) ConversionUtils.loUint16((short) data[7]);
			short fertility = ConversionUtils.buildUint16(data[9], data[8]);//电导率
			// The order here must match the parameters of onRealtimeData (light, moisture, temp,
			// fertility, battery), not the byte order of the packet.
			int[] realTimedata = {light, moisture, temp, fertility, battery};
			return realTimedata;
		}
		return null;
	}
	
}
