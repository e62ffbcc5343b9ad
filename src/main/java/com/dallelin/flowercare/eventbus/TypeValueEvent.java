/*
 * Carries an int type and an int value; the constructor overwrites both -1 defaults.
 */
package com.dallelin.flowercare.eventbus;

public class TypeValueEvent {
    public int type = -1;
    public int value = -1;
    public TypeValueEvent(int type, int value){
        this.type = type;
        this.value = value;
    }


}
