// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (vendor jar, not
// served by any registry here): the message body of a share request.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public String title;
    public byte[] thumbData;
}
