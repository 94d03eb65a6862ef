package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/** Stand-in for the WeChat SDK's image object: an image by path or as a bitmap. */
public class WXImageObject {
    public String imagePath;
    public Bitmap bitmap;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
