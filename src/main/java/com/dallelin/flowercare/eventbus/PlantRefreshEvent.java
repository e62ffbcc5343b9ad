/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.dallelin.flowercare.eventbus;

public class PlantRefreshEvent {

}
