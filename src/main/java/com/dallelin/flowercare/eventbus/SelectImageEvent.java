/*
 * Carries a position, a count and a selected flag as public fields set by the constructor.
 */
package com.dallelin.flowercare.eventbus;

public class SelectImageEvent {
    public int position;
    public int count;
    public boolean selected;

    public SelectImageEvent(int position, int count, boolean selected) {
        this.position = position;
        this.count = count;
        this.selected = selected;
    }
}
