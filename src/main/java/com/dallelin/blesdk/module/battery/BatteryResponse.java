/*
 * Callback for a battery read, which receives the first byte read as an int.
 */
package com.dallelin.blesdk.module.battery;

import com.dallelin.blesdk.response.BaseResponse;

public interface BatteryResponse extends BaseResponse {
    void onSuccess(int battery);
}
