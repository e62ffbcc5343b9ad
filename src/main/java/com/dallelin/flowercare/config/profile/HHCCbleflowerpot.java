/*
 * Adapts an SDK Device whose type name is "HHCCbleflowerpot". It exposes the device's sensor
 * service through the HHCCService held in the service field. create checks the type name, and init
 * looks up the service by URN, hands it to HHCCService and records the device. Parceling writes
 * only the underlying Device, and reading one back runs init again to rebuild the service link.
 */
package com.dallelin.flowercare.config.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.Device;
import com.miot.common.device.Service;

public class HHCCbleflowerpot extends AbstractDevice {

    private static final String TAG = "HHCCbleflowerpot";

    /**
     * init finds the service by this URN. A device without it is rejected.
     */
    public static final String SERVICE_TYPE_URN = "urn:schemas-mi-com:service:HHCC:Service:1";
    private static final String DEVICE_TYPE = "HHCCbleflowerpot";

    /**
     * Required by Parcelable. It rebuilds an instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator<HHCCbleflowerpot> CREATOR =
            new Parcelable.Creator<HHCCbleflowerpot>() {

                @Override
                public HHCCbleflowerpot createFromParcel(Parcel source) {
                    return new HHCCbleflowerpot(source);
                }

                @Override
                public HHCCbleflowerpot[] newArray(int size) {
                    return new HHCCbleflowerpot[size];
                }
            };

    /**
     * Field initializers run before constructor bodies, so this exists by the time the Parcel
     * constructor calls readFromParcel, which uses it in init.
     */
    public HHCCService service = new HHCCService(this);

    private HHCCbleflowerpot() {
    }

    private HHCCbleflowerpot(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Returns null when the type name differs or init fails, so callers must null-check the
     * result. Synchronized on the class, so concurrent creates run one at a time.
     */
    public static synchronized HHCCbleflowerpot create(Device device) {
        Log.d(TAG, "create");

        if (!device.getType().getName().equals(DEVICE_TYPE)) {
            return null;
        }
        HHCCbleflowerpot hhccBle = new HHCCbleflowerpot();
        if (hhccBle.init(device)) {
            return hhccBle;
        }
        return null;
    }

    /**
     * Returns false for a null device or a missing service. In both cases nothing is recorded, and
     * setDevice is reached only after the service is attached.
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
        // If init fails, only a log line is written. The instance is still returned by CREATOR,
        // but without a device or service.
        Device device = source.readParcelable(Device.class.getClassLoader());
        if (!init(device)) {
            Log.d(TAG, "init from device failed!");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Device is written. The service link is rebuilt from it on read rather than
        // stored.
        dest.writeParcelable(getDevice(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
