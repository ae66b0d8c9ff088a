// Test shadow (list it in @Config(shadows = ...)) standing in for the system's USB permission
// dialog with a user who accepts: UsbManager.requestPermission grants the permission and fires
// the app's PendingIntent with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED=true, as the system does.
// Everything else is Robolectric's ShadowUsbManager.
package com.dalnevel.devices;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowUsbPermissionDialog extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(final UsbDevice device, final PendingIntent pi) {
        grantPermission(device);
        if (pi == null) {
            return;
        }
        // The answer comes after the dialog, not inside the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent answer = new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device)
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
                try {
                    pi.send(RuntimeEnvironment.getApplication(), 0, answer);
                } catch (PendingIntent.CanceledException e) {
                    // the app cancelled its request
                }
            }
        });
    }
}
