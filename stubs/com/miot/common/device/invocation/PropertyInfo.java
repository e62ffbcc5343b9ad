package com.miot.common.device.invocation;

import com.miot.common.property.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Mi IoT SDK's PropertyInfo: the properties of one request, by name. */
public class PropertyInfo {
    private final Map<String, Property> mProperties = new LinkedHashMap<>();

    public void addProperty(Property property) {
        if (property != null) {
            mProperties.put(property.getName(), property);
        }
    }

    public Property getProperty(String name) {
        return mProperties.get(name);
    }

    public Object getValue(String name) {
        Property property = mProperties.get(name);
        return property == null ? null : property.getValue();
    }
}
