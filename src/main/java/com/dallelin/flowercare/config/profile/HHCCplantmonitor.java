/*
 * Wraps a generic Device as a typed plant monitor whose HHCCService member is bound to the
 * device's HHCC service. create accepts only a device whose type name equals DEVICE_TYPE. init
 * then looks up SERVICE_URN, hands that service to HHCCService and stores the device with
 * setDevice, and any failed step leaves the caller with null. Parceling writes only the wrapped
 * Device, and unparceling rebuilds the HHCCService and reruns init on it, so the wrapper's state
 * always comes from the device.
 */
package com.dallelin.flowercare.config.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.Device;
import com.miot.common.device.Service;

public class HHCCplantmonitor extends AbstractDevice {
	
	private static final String DEVICE_TYPE = "HHCCplantmonitor";
	private final static String TAG = DEVICE_TYPE;
	
	public static final String SERVICE_URN = "urn:schemas-mi-com:service:HHCC:Service:1";
	
	/**
	 * createFromParcel goes through the Parcel constructor, so an unparcelled monitor is set up
	 * again from its Device.
	 */
	public static final Parcelable.Creator<HHCCplantmonitor> CREATOR = new Parcelable.Creator<HHCCplantmonitor>() {
		public HHCCplantmonitor createFromParcel(Parcel in) {
			return new HHCCplantmonitor(in);
		}

		public HHCCplantmonitor[] newArray(int size) {
			return new HHCCplantmonitor[size];
		}
	};
	
	// HHCC service of this device.
	public HHCCService service;
	
	private HHCCplantmonitor() {
		initMembers();
	}

	private HHCCplantmonitor(Parcel in) {
		initMembers();
		readFromParcel(in);
	}

	/**
	 * Both constructors call this first because init calls service.setService and would fail on a
	 * null service.
	 */
	private void initMembers() {
		service = new HHCCService(this);
	}

	/**
	 * Create HHCCplantmonitor instance for the given device.
	 * 
	 * @param device
	 *            Device to wrap.
	 * @return HHCCplantmonitor Instance. Instance is null, if the device is of another type or does not have the HHCC service.
	 */
	public static synchronized HHCCplantmonitor create(final Device device) {
		Log.d(TAG, "create");
		if (device.getType().getName().equals(DEVICE_TYPE)) {
			HHCCplantmonitor instance = new HHCCplantmonitor();
			if (instance.init(device)) {
				return instance;
			}
		}
		return null;
	}

	private boolean init(final Device device) {
		if (device == null)
			return false;
		final Service mainService = device.getService(SERVICE_URN);
		if (mainService == null)
			return false;
		service.setService(mainService);
		
		setDevice(device);

		return true;
	}

	@Override
	public void readFromParcel(final Parcel in) {
		boolean initSuccess = init((Device)in.readParcelable(Device.class.getClassLoader()));
		if (!initSuccess)
			Log.d(TAG, "init from device failed!");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(getDevice(), flags);
	}
}
