package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory (WeChat is an app on the device; its SDK can't be had here).
 */
public class WXAPIFactory {
    /**
     * checkSignature is ignored here, whereas the WeChat SDK uses it to verify WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context, appId);
    }
}
