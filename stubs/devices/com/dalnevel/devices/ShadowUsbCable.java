// Test shadow (list it in @Config(shadows = ...)) standing in for the USB host controller side of
// a UsbDeviceConnection: Robolectric's own connection pipes, plus telling the UsbEcgDevice
// stand-ins when the phone claims or releases their data interface, so the device reads the
// phone's bulk OUT bytes and feeds its UsbRequest reads on that very connection.
package com.dalnevel.devices;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowUsbCable extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection connection;

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean claimed = super.claimInterface(intf, force);
        if (claimed) {
            UsbEcgDevice.interfaceClaimed(connection, intf);
        }
        return claimed;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        UsbEcgDevice.interfaceReleased(connection, intf);
        return super.releaseInterface(intf);
    }
}
