/*
 * Carries one int; the only constructor always replaces the default 0.
 */
package com.dallelin.flowercare.eventbus;

public class TypeEvent {
    public int type = 0;
    public TypeEvent(int type){
        this.type = type;
    }
}
