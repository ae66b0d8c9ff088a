// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (vendor jar, not
// served by any registry here): creates the IWXAPI handle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /** checkSignature is accepted for the caller's sake; this stand-in does not verify signatures. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
