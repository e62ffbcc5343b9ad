/*
 * Contract for opening a secured BLE connection, selected by product type or numeric pid with a
 * token, and for disconnecting by address.
 */
package com.dallelin.blesdk.module;

import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;

public interface IConnect {
    void connect(BleProduct.ProductType productType, String address, String token, SecurityConnectBleResponse response);
    void connect(final int pid, final String address, final String token, final SecurityConnectBleResponse response);
    void disConnect(String address);
}
