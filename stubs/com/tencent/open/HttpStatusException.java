package com.tencent.open;

/** Stand-in for the QQ SDK's HTTP status error. */
public class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
    }
}
