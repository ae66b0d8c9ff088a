// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (vendor jar, not served by
// any registry here): a request handed to WeChat by IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public abstract class BaseReq {

    /** Caller's id for this request, echoed back by WeChat. */
    public String transaction;

    /** Writes the request into the Intent that carries it to WeChat. */
    abstract void writeTo(Intent intent);
}
