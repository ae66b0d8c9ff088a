// Stand-in for usb-serial-for-android's UsbSerialDriver (the library is not served by any
// registry here): a driver bound to one UsbDevice, offering its serial ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
