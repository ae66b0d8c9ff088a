// Part of the stand-in for the old WeChat SDK (vendor jar, not served by any registry here): the
// IWXAPI behind WXAPIFactory. It asks the PackageManager for WeChat ("com.tencent.mm") and hands a
// request to it as an Intent aimed at that package, carrying the image and thumbnail bytes.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String EXTRA_APP_ID = "com.tencent.mm.sdk.appId";
    static final String EXTRA_TRANSACTION = "com.tencent.mm.sdk.transaction";
    static final String EXTRA_SCENE = "com.tencent.mm.sdk.scene";
    static final String EXTRA_TITLE = "com.tencent.mm.sdk.title";
    static final String EXTRA_THUMB = "com.tencent.mm.sdk.thumbData";
    static final String EXTRA_IMAGE = "com.tencent.mm.sdk.imageData";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Remembers the app id; registration counts only when WeChat is there to receive it. */
    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null && !appId.isEmpty() && isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts WeChat with the request; false when WeChat is missing or refuses the Intent. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("image/png");
        intent.putExtra(EXTRA_APP_ID, appId);
        req.writeTo(intent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // No matching activity, or the bytes were too large for the binder.
            return false;
        }
    }
}
