/*
 * Callback type taken by the BleUtils secure connect and login calls; adds no members.
 */
package com.dallelin.blesdk.response;

import com.miot.bluetooth.b;

public interface SecurityConnectBleResponse extends b {
}
