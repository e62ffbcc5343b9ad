/*
 * Has no fields, so an instance carries nothing but its class.
 */
package com.dallelin.flowercare.eventbus;

public class RefreshEvent {
}
