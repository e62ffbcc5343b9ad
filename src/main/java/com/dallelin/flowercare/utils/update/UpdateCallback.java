/*
 * Receives the parsed UpdateAppEntity from a version check, or an UpdateErrorCode value.
 */
package com.dallelin.flowercare.utils.update;

public interface UpdateCallback {
    void onSuccess(UpdateAppEntity updateAppEntity);
    void onFaild(int errorCode);
}
