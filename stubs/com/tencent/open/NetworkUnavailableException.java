package com.tencent.open;

/** Stand-in for the QQ SDK's no-network error. */
public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
