// Stand-in for usb-serial-for-android's UsbSerialPort (1.x/2.x shape: write returns the count):
// one serial port of a driver, opened over a UsbDeviceConnection.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /** Blocks until some bytes arrive; returns how many were put in dest. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /** Returns the number of bytes written. */
    int write(byte[] src, int timeoutMillis) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
