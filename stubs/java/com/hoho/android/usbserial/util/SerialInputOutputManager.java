// Stand-in for usb-serial-for-android's SerialInputOutputManager: a Runnable that keeps reading a
// serial port and hands every chunk it reads to a Listener, until stop() or a read error.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {

    private static final int BUFFER_SIZE = 4096;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running;
    private volatile boolean stopped;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    /** Ends the loop once the read in progress returns (closing the port ends it at once). */
    public void stop() {
        stopped = true;
        running = false;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        running = true;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (running) {
                int length = port.read(buffer, 0);
                if (length > 0 && running && listener != null) {
                    listener.onNewData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (Exception e) {
            if (running && listener != null) {
                listener.onRunError(e);
            }
        } finally {
            running = false;
        }
    }
}
