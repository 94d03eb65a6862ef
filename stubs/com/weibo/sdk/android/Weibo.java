package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's sign-in (its sign-in page can't be had here). It keeps the app key,
 * redirect URL and scope, and anthorize answers at once with a fresh one-time code, which the app
 * exchanges for a token at the Weibo API.
 */
public class Weibo {
    private static Weibo sInstance;

    public String appKey;
    public String redirectUrl;
    public String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        sInstance.appKey = appKey;
        sInstance.redirectUrl = redirectUrl;
        sInstance.scope = scope;
        return sInstance;
    }

    /**
     * The context goes unused here, whereas the Weibo SDK shows its sign-in page in it.
     */
    public void anthorize(Context context, WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("code", UUID.randomUUID().toString().replace("-", ""));
        listener.onComplete(values);
    }
}
