package com.miot.common.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mi IoT SDK's com.miot.common.device.Device: a device of the Mi cloud, its type,
 * services by URN, address and token. There is no Mi cloud here, so none is ever made.
 */
public class Device implements Parcelable {
    /** Stand-in for the device's type; only its name. */
    public static class Type {
        private String mName;

        public String getName() {
            return mName;
        }
    }

    private Type mType;
    private String mAddress;
    private String mDeviceToken;
    private final Map<String, Service> mServices = new HashMap<>();

    public Type getType() {
        return mType;
    }

    public Service getService(String urn) {
        return mServices.get(urn);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
