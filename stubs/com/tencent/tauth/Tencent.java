package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.NetworkUnavailableException;

/**
 * Stand-in for the QQ SDK (QQ sign-in can't be had here). It keeps the token and openid it is
 * given; sign-in and requests answer their listeners that QQ is not available.
 */
public class Tencent {
    private String mAccessToken;
    private String mOpenId;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * expiresIn is ignored, so isSessionValid checks only that a token and an openid are set,
     * whereas the QQ SDK also checks expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mAccessToken.length() > 0
                && mOpenId != null && mOpenId.length() > 0;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ登录不可用", "QQ sign-in is not available in this build"));
        return -1;
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod,
            IRequestListener listener, Object state) {
        listener.onNetworkUnavailableException(
                new NetworkUnavailableException("QQ is not available in this build"), state);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
