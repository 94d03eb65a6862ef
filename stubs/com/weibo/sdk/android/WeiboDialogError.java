package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK's sign-in page error. */
public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
