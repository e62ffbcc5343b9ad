/*
 * Contract for pot-specific settings: writing thresholds given as raw bytes, resetting them, and
 * setting a light-disturb quiet window.
 */
package com.dallelin.blesdk.module;

import com.dallelin.blesdk.module.disturb.LightDisturbResponse;
import com.dallelin.blesdk.module.threshold.ThresholdResponse;

public interface IPotDevice {
    void setThreshold(String address, byte[] threshold, ThresholdResponse response);
    void resetThreshold(String address, ThresholdResponse response);
    void setLightDisturb(String address, int timeOfDaySeconds, int quietStartSeconds, int quietEndSeconds, LightDisturbResponse response);
}
