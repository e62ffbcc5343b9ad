/*
 * Wraps a single boolean set by the only constructor.
 */
package com.dallelin.flowercare.eventbus;

public class FlagEvent {

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled = false;
}
