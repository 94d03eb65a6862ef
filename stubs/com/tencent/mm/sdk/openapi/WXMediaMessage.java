package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's message. */
public class WXMediaMessage {
    public String description;
    public WXImageObject mediaObject;
}
