/*
 * Contract for starting and stopping a BLE scan configured by a SearchBleRequest, with results
 * sent to a SearchBleResponse, and for reading a product id from a scan result.
 */
package com.dallelin.blesdk.module;

import com.dallelin.blesdk.response.SearchBleResponse;
import com.dallelin.blesdk.search.SearchBleRequest;
import com.inuker.bluetooth.library.search.SearchResult;

public interface IScanDevice {
    void scanDevice(SearchBleRequest request, final SearchBleResponse response);
    void stopScanDevice();
    int getProductId(SearchResult searchResult);
}
