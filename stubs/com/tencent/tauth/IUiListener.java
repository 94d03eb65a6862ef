package com.tencent.tauth;

import org.json.JSONObject;

/** Stand-in for the QQ SDK's sign-in listener. */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
