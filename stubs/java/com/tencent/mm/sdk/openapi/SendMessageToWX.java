// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (vendor jar, not
// served by any registry here): the "send a message to a chat or to Moments" request.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        void writeTo(Intent intent) {
            intent.putExtra(WXApiImpl.EXTRA_TRANSACTION, transaction);
            intent.putExtra(WXApiImpl.EXTRA_SCENE, scene);
            if (message != null) {
                intent.putExtra(WXApiImpl.EXTRA_TITLE, message.title);
                intent.putExtra(WXApiImpl.EXTRA_THUMB, message.thumbData);
                if (message.mediaObject != null) {
                    intent.putExtra(WXApiImpl.EXTRA_IMAGE, message.mediaObject.imageData);
                }
            }
        }
    }
}
