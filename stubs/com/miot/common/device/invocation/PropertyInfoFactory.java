package com.miot.common.device.invocation;

import com.miot.common.device.Service;

/** Stand-in for the Mi IoT SDK's PropertyInfoFactory: a request for a service's properties. */
public class PropertyInfoFactory {
    public static PropertyInfo create(Service service) {
        return new PropertyInfo();
    }

    public static PropertyInfo create(Service service, String name) {
        PropertyInfo info = new PropertyInfo();
        info.addProperty(service.getProperty(name));
        return info;
    }
}
