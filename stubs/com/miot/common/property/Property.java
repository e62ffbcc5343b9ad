package com.miot.common.property;

/**
 * Stand-in for the Mi IoT SDK's com.miot.common.property.Property: one property of a device
 * service, its definition and its last value.
 */
public class Property {
    /** Stand-in for the property's definition; only whether it sends change notifications. */
    public static class Definition {
        private boolean mNotifiable;

        public boolean isNotifiable() {
            return mNotifiable;
        }
    }

    private String mName;
    private Definition mDefinition;
    private Object mValue;

    public String getName() {
        return mName;
    }

    public Definition getDefinition() {
        return mDefinition;
    }

    public boolean isValueValid() {
        return mValue != null;
    }

    public Object getValue() {
        return mValue;
    }
}
