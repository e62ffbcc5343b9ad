/*
 * Carries a position and a selected flag in public fields set by the constructor.
 */
package com.dallelin.flowercare.eventbus;

public class OriginalIamgeEvent {
    public int position;
    public boolean selected;

    public OriginalIamgeEvent(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }


}
