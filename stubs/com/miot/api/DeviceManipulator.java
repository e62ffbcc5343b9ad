package com.miot.api;

import com.miot.common.device.invocation.PropertyInfo;
import com.miot.common.exception.MiotException;

/**
 * Stand-in for the Mi IoT SDK's com.miot.api.DeviceManipulator, which reads and watches device
 * properties through the Mi IoT service. That service is not here: every request fails with
 * MiotManager.ERROR_NO_SERVICE.
 */
public class DeviceManipulator {
    public interface CompletionHandler {
        void onSucceed();

        void onFailed(int errorCode, String errorMessage);
    }

    public interface PropertyChangedListener {
        void onPropertyChanged(PropertyInfo info, String name);
    }

    public interface ReadPropertyCompletionHandler {
        void onSucceed(PropertyInfo info);

        void onFailed(int errorCode, String errorMessage);
    }

    public void addPropertyChangedListener(PropertyInfo info, CompletionHandler handler,
                                           PropertyChangedListener listener) throws MiotException {
        handler.onFailed(MiotManager.ERROR_NO_SERVICE, "Mi IoT service not available");
    }

    public void removePropertyChangedListener(PropertyInfo info, CompletionHandler handler) throws MiotException {
        handler.onFailed(MiotManager.ERROR_NO_SERVICE, "Mi IoT service not available");
    }

    public void readProperty(PropertyInfo info, ReadPropertyCompletionHandler handler) throws MiotException {
        handler.onFailed(MiotManager.ERROR_NO_SERVICE, "Mi IoT service not available");
    }
}
