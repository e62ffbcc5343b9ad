/*
 * Subclasses h without adding any members, so it behaves exactly as h.
 */
package com.dallelin.blesdk.config;

import com.miot.bluetooth.h;

public class BleDeviceConfig extends h {

}
