/*
 * Holds app-wide settings in a lazily created singleton. Profile name, sound, first-use,
 * graph-mode and how-to-use values are read and written in the private shared preferences file
 * named after the package, while the record-load and permission flags are kept only in memory.
 * initContext must run before any preference or share call, because it stores the static context
 * and creates the WeChat API object the share methods use. Both share methods wrap a bitmap in an
 * image message, send it to a chat session or to the timeline, and return one of three result
 * codes.
 */
package com.dalnevel.refitcardsenior.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dalnevel.refitcardsenior.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

public class AppSettings {
    private static final String TAG = AppSettings.class.getSimpleName();

    private static AppSettings instance = null;
    /**
     * Static but assigned through an instance method; every preference accessor reads it.
     */
    private static Context context = null;

    public static final int GRAPHMODE_GENRATION = 1;
    public static final int GRAPHMODE_REAL = 2;
    public static final int GRAPHMODE_FILTERING = 3;

    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_FAIL = 2;
    public static final int WECHART_NOT_INSTALL = 3;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    private boolean mIsRecordLoad = false;
    private boolean appPermissionState = false;

    /**
     * Created on first call, with no synchronization.
     */
    public static AppSettings getInstance() {
        if (instance == null)
            instance = new AppSettings();

        return instance;
    }

    private AppSettings() {

    }

    public void initContext(Context ctx) {
        this.context = ctx;
        initWeChatApi(context);
    }

    public boolean setProfile(String name) {
        // Every setter uses commit, which writes synchronously and returns whether the write
        // succeeded.
        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putString("profile", name);
        return editor.commit();
    }

    public String getProfile() {
        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Falls back to the default_name string until a profile has been saved.
        String out = state.getString("profile", context.getString(R.string.default_name));
        return out;
    }

    public boolean setActiveSound(boolean enable) {
        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putBoolean("soundActive", enable);
        return editor.commit();
    }

    public boolean getActiveSound() {
        // Sound counts as on until it is explicitly set; the first-use and how-to-use flags below
        // also default to true.
        boolean out = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("soundActive", true);
        return out;
    }

    public boolean setFirstUse(boolean isFirst) {
        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putBoolean("firstUse", isFirst);
        return editor.commit();
    }

    public boolean getFirstUse() {
        boolean out = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("firstUse", true);
        return out;
    }

    public boolean setGraphMode(int mode) {
        // Out-of-range modes are stored as GRAPHMODE_GENRATION, so setGraphMode(5) or
        // setGraphMode(0) saves 1.
        if (mode < GRAPHMODE_GENRATION || mode > GRAPHMODE_FILTERING)
            mode = GRAPHMODE_GENRATION;

        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putInt("graphMode", mode);
        return editor.commit();
    }

    public int getGraphMode() {
        int out = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("graphMode", GRAPHMODE_GENRATION);
        return out;
    }

    public boolean setHowToUseShow(boolean isShow) {
        SharedPreferences state = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putBoolean("howToUseShow", isShow);
        return editor.commit();
    }

    public boolean getHowToUseShow() {
        boolean out = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("howToUseShow", true);
        return out;
    }

    public void initWeChatApi(Context context) {
        // Registers with the same app id that was used to create the API object.
        api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
    }

    public String buildTransaction(final String type) {
        // Type followed by the current millisecond count, or the count alone for a null type, so
        // two calls with the same type in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWXAPI getWechatAPI() {
        return api;
    }

    public int shareWeChat(Bitmap image) {
        int result;
        // Without the app installed, nothing is built or sent and the result is
        // WECHART_NOT_INSTALL.
        if (api.isWXAppInstalled()) {
            WXImageObject imgObj = new WXImageObject(image);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = "Shared from Refit Card";

            // The thumbnail is scaled to 10% per side with filtering, so a 1200x800 image gives a
            // 120x80 thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * 0.1f), (int) (image.getHeight() * 0.1f), true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // Session scene sends to a chat; shareMoment uses the timeline scene instead.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            boolean shareResult = api.sendReq(req);

            // The boolean from sendReq alone decides between SHARE_SUCCESS and SHARE_FAIL.
            if (shareResult)
                result = SHARE_SUCCESS;
            else
                result = SHARE_FAIL;
        } else {
            result = WECHART_NOT_INSTALL;
        }
        return result;
    }

    /**
     * Same flow as shareWeChat, but with no thumbnail and with the timeline scene.
     */
    public int shareMoment(Bitmap image) {
        int result;
        if (api.isWXAppInstalled()) {
            WXImageObject imgObj = new WXImageObject(image);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = "Shared from Refit Card.";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = AppSettings.getInstance().buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            boolean shareResult = api.sendReq(req);

            if (shareResult)
                result = SHARE_SUCCESS;
            else
                result = SHARE_FAIL;
        } else {
            result = WECHART_NOT_INSTALL;
        }
        return result;
    }

    /**
     * Kept only on the singleton, so it reads false again in a new process until it is set.
     */
    public void setIsRecordLoad(boolean isRecordLoad) {
        mIsRecordLoad = isRecordLoad;
    }

    public boolean getIsRecordLoad() {
        return mIsRecordLoad;
    }

    public void setAppPermission(boolean isPermissionOK) {
        appPermissionState = isPermissionOK;
    }

    public boolean getAppPermission() {
        return appPermissionState;
    }
}
