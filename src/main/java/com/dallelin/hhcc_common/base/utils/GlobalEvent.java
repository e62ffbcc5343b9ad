/*
 * Declares an empty public class with no fields or methods.
 */
package com.dallelin.hhcc_common.base.utils;

public class GlobalEvent {
}
