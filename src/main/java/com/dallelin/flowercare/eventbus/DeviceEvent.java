/*
 * Carries one Type value, Add, Del or Update; the no-arg constructor leaves type null.
 */
package com.dallelin.flowercare.eventbus;

public class DeviceEvent {

    public enum Type {
        Add,
        Del,
        Update
    }

    public DeviceEvent() {

    }

    public DeviceEvent(Type type) {
        this.type = type;
    }

    public Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
