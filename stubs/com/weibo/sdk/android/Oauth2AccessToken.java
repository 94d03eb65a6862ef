package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK's access token. */
public class Oauth2AccessToken {
    private final String mToken;

    public Oauth2AccessToken(String token) {
        mToken = token;
    }

    /**
     * Ignores expiry, which the Weibo SDK also checks.
     */
    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0;
    }
}
