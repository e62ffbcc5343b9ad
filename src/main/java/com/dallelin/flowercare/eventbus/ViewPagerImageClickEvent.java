/*
 * Empty class, so an instance carries no data beyond its type.
 */
package com.dallelin.flowercare.eventbus;

public class ViewPagerImageClickEvent {
}
