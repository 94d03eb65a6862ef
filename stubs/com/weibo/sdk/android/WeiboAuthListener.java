package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Weibo SDK's sign-in listener. */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);

    void onCancel();
}
