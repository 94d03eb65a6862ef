package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's API object. It asks the PackageManager about WeChat's package and
 * hands a request to that package as an Intent.
 */
public class IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_TO_WX = "com.tencent.mm.sdk.openapi.SEND_MESSAGE";

    private final Context mContext;
    private String mAppId;

    IWXAPI(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    public boolean registerApp(String appId) {
        mAppId = appId;
        return isWXAppInstalled();
    }

    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed WeChat's versionCode, 0 when it is absent. */
    public int getWXAppSupportAPI() {
        try {
            return mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Unlike the WeChat SDK, which returns false for a request that fails checkArgs, this stub
     * checks nothing, so a request without message or mediaObject throws.
     */
    public boolean sendReq(SendMessageToWX.Req req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_TO_WX);
        intent.setPackage(WECHAT_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appId", mAppId);
        intent.putExtra("transaction", req.transaction);
        intent.putExtra("scene", req.scene);
        intent.putExtra("imagePath", req.message.mediaObject.imagePath);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
