package com.miot.common.device;

import com.miot.common.property.Property;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Mi IoT SDK's com.miot.common.device.Service: a device service's properties. */
public class Service {
    private final List<Property> mProperties = new ArrayList<>();

    public List<Property> getProperties() {
        return mProperties;
    }

    public Property getProperty(String name) {
        for (Property property : mProperties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
