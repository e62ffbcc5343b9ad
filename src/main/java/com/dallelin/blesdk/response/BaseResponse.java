/*
 * Callback contract whose single method reports a failure as a message.
 */
package com.dallelin.blesdk.response;

public interface BaseResponse {
    void onFaild(String msg);
}
