package com.miot.common.abstractdevice;

import com.miot.common.device.Service;

/** Stand-in for the Mi IoT SDK's com.miot.common.abstractdevice.AbstractService. */
public class AbstractService {
    private Service mService;

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }
}
