/*
 * Shows the splash screen, makes sure write-storage and fine-location permissions are held, then
 * opens MainActivity after a 3-second delay. onCreate checks both permissions: if both are held it
 * posts CHANGE_ACTIVITY to mEventHandler with a 3000 ms delay; otherwise it asks for them. In that
 * case onRequestPermissionsResult posts the same delayed message only when both are granted, and
 * closes the screen on any refusal. The handler must exist before either path posts to it. Two
 * back presses within two seconds cancel the pending message and close the screen.
 */
package com.dalnevel.refitcardsenior;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnevel.refitcardsenior.util.AppSettings;

public class SplashActivity extends FragmentActivity {
    
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to requestPermissions.
     */
    public final int REQUEST_CODE_NEED_PERMISSTIONS = 0;  // 최초 권한을 가져오기 위한 코드
    /**
     * Message code that the handler maps to changeActivity.
     */
    private final int CHANGE_ACTIVITY = 100;
    /**
     * Time of the last back press that showed the hint toast; starting at 0 makes the very first
     * press always count as a first press.
     */
    private long mBackKeyPressedTime = 0;
    private Handler mEventHandler = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the splash is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        // Created before the permission branch, since both the direct path and
        // onRequestPermissionsResult post to mEventHandler.
        initHandler(); // 핸들러 설정

        if(checkPermissions() == true) {
            // Both permissions are already held, so there is no dialog and the screen goes
            // straight to the 3000 ms wait.
            mEventHandler.sendEmptyMessageDelayed(CHANGE_ACTIVITY, 3000);
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        //**************************권한체크 *****************************
        String [] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // The answer arrives later in onRequestPermissionsResult, with grantResults in the same
        // order as this array.
        ActivityCompat.requestPermissions(this, needPermissions, REQUEST_CODE_NEED_PERMISSTIONS);
    }

    private boolean checkPermissions() {
        //**************************권한체크 *****************************
        boolean ret = false;
        // -1 is PackageManager.PERMISSION_DENIED; location is checked only once storage is
        // granted, so true means both are held.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != -1) {     // 권한이 설정되어 있음
            permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if(permissionCheck != -1) {     // 권한이 설정되어 있음
                ret = true;
            }
        }
        return ret;
    }

    private void initHandler() {
        // 핸들러 설정
        mEventHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    case CHANGE_ACTIVITY:
                        changeActivity();
                        break;
                }
                // Returning false lets the Handler's own handleMessage see the message as well.
                return false;
            }
        });
    }

    private void changeActivity() {
        // Sets the permission flag in the AppSettings singleton to true before leaving the splash.
        AppSettings.getInstance().setAppPermission(true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                long curTime = System.currentTimeMillis();
                long gapTime = curTime - mBackKeyPressedTime;

                // Example: presses at 10000 and 11500 ms give a gap of 1500, not above 2000, so
                // the second press exits; a gap over 2000 only restarts the window and shows the
                // hint again.
                if(gapTime > 2000) {
                    mBackKeyPressedTime = System.currentTimeMillis();
                    Toast.makeText(getApplicationContext(),getString(R.string.backkeyInfo), Toast.LENGTH_SHORT).show();
                } else {
                    // Drops the pending delayed message so MainActivity is not started after this
                    // screen has finished.
                    mEventHandler.removeMessages(CHANGE_ACTIVITY);
                    finish();
                }
            break;
            default:
                // Other keys keep their default handling; for Back, result stays false.
                result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_NEED_PERMISSTIONS) {
            // Exactly two results are expected, one per requested permission; any other length,
            // such as an empty array from a cancelled request, is treated as a refusal.
            if(grantResults.length == 2) {
                if((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    mEventHandler.sendEmptyMessageDelayed(CHANGE_ACTIVITY, 3000);
                } else {
                    Toast.makeText(this, "Please grant permission.", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "Please grant permission.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
