// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (vendor jar, not served by
// any registry here): the handle the app uses to talk to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
