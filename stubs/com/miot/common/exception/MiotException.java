package com.miot.common.exception;

/** Stand-in for the Mi IoT SDK's com.miot.common.exception.MiotException. */
public class MiotException extends Exception {
    public MiotException(String message) {
        super(message);
    }
}
