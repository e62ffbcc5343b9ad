package com.dallelin.hhcc_common.base.utils;

/**
 * Logger2 under the name some callers use (LogUtils.warn).
 */
public class LogUtils extends Logger2 {
}
