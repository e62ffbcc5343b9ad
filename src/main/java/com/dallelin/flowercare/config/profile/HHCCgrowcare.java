/*
 * Adapts an SDK Device whose type name is "HHCCgrowcare", following the same pattern as
 * HHCCbleflowerpot. create accepts only this type and returns an instance only when init finds the
 * HHCC service by URN. The service is wired into the HHCCService field, which then serves all
 * sensor reads and subscriptions. Parceling writes just the Device and re-runs init on read.
 */
package com.dallelin.flowercare.config.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.Device;
import com.miot.common.device.Service;

public class HHCCgrowcare extends AbstractDevice {

    private static final String TAG = "HHCCgrowcare";

    /**
     * Same service URN as the flowerpot type, so both device types share one HHCCService
     * implementation.
     */
    public static final String SERVICE_TYPE_URN = "urn:schemas-mi-com:service:HHCC:Service:1";
    private static final String DEVICE_TYPE = "HHCCgrowcare";

    public static final Parcelable.Creator<HHCCgrowcare> CREATOR =
            new Parcelable.Creator<HHCCgrowcare>() {

                @Override
                public HHCCgrowcare createFromParcel(Parcel source) {
                    return new HHCCgrowcare(source);
                }

                @Override
                public HHCCgrowcare[] newArray(int size) {
                    return new HHCCgrowcare[size];
                }
            };

    /**
     * Created by its initializer before any constructor body, so readFromParcel can attach the
     * service to it.
     */
    public HHCCService service = new HHCCService(this);

    private HHCCgrowcare() {
    }

    private HHCCgrowcare(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Null means a wrong type name or a device without the HHCC service.
     */
    public static synchronized HHCCgrowcare create(Device device) {
        Log.d(TAG, "create");

        if (!device.getType().getName().equals(DEVICE_TYPE)) {
            return null;
        }
        HHCCgrowcare hhccBle = new HHCCgrowcare();
        if (hhccBle.init(device)) {
            return hhccBle;
        }
        return null;
    }

    /**
     * The device is recorded only after its service has been found and attached.
     */
    private boolean init(Device device) {

        Service service = null;
        if (device == null) {
            return false;
        } else {
            service = device.getService(SERVICE_TYPE_URN);
            if (service != null) {
                this.service.setService(service);
            } else {
                return false;
            }
        }

        setDevice(device);

        return true;
    }

    @Override
    public void readFromParcel(Parcel source) {
        Device device = source.readParcelable(Device.class.getClassLoader());
        // A failure is only logged, which leaves an instance with no device attached.
        if (!init(device)) {
            Log.d(TAG, "init from device failed!");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just the Device. The service is restored from it by init.
        dest.writeParcelable(getDevice(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
