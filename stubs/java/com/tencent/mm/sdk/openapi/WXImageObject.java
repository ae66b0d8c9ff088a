// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject (vendor jar, not
// served by any registry here): an image to share, held as compressed bytes.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject {

    public byte[] imageData;

    /** Compresses the bitmap now; the bitmap itself is left untouched. */
    public WXImageObject(Bitmap bitmap) {
        imageData = Util.bmpToByteArray(bitmap, false);
    }
}
