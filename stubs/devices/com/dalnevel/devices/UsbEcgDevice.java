// Test stand-in for a USB CDC-ACM ECG device (base of the CD1U and P1C stand-ins): its USB
// descriptors (communication interface with an interrupt IN endpoint, data interface with bulk IN
// and OUT endpoints, 64-byte packets), the cable (plugIn with the system's attach
// broadcast), and its firmware loop: it reads the host's bulk OUT bytes as command
// frames and, while a run is on, sends its samples (recording in mV at 200 Hz, played in a loop)
// 5 every 25 ms of main-looper time. Reaches the phone's UsbDeviceConnection through the two
// shadows ShadowUsbCable and ShadowUsbPermissionDialog, which the test must list in @Config.
package com.dalnevel.devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class UsbEcgDevice {

    private static final List<UsbEcgDevice> PLUGGED = new CopyOnWriteArrayList<UsbEcgDevice>();
    private static int nextAddress = 2;

    private static final int TICK_MILLIS = 25;
    private static final int SAMPLES_PER_TICK = 5;
    private static final int MAX_PACKET = 64;

    private final float[] mv;
    private final UsbDevice device;
    private final UsbInterface dataInterface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<byte[]>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private volatile UsbDeviceConnection link;
    private volatile InputStream fromHost;
    private volatile boolean plugged;
    private boolean streaming;
    private int position;

    protected UsbEcgDevice(int vendorId, int productId, String manufacturer, String product, String serial,
            float[] mv) {
        if (mv.length == 0) {
            throw new IllegalArgumentException("empty recording");
        }
        this.mv = mv.clone();
        UsbInterface control = new UsbInterface(0, 0, "CDC Abstract Control Model",
                UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 16)});
        dataInterface = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        dataInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0xC0, 50);
        configuration.setInterfaces(new Parcelable[] {control, dataInterface});
        String name;
        synchronized (UsbEcgDevice.class) {
            name = String.format("/dev/bus/usb/001/%03d", nextAddress++);
        }
        device = new UsbDevice.Builder(name, vendorId, productId, UsbConstants.USB_CLASS_COMM, 0, 0,
                manufacturer, product, "1.00", new UsbConfiguration[] {configuration}, serial,
                false, false, false, false, false).build(new SerialReader(serial));
    }

    /** Command frame length of this device's protocol. */
    protected abstract int commandLength();

    /** A command frame from the host (firmware thread). */
    protected abstract void onCommand(byte[] frame);

    /** Encodes one sample of the recording as the device sends it. */
    protected abstract byte[] encodeSample(float mv);

    public UsbDevice getUsbDevice() {
        return device;
    }

    /** The user plugs the cable in: the device enumerates and the system broadcasts the attach. */
    public void plugIn(Context context) {
        if (plugged) {
            return;
        }
        plugged = true;
        PLUGGED.add(this);
        Thread firmware = new Thread(new Runnable() {
            @Override
            public void run() {
                firmwareLoop();
            }
        }, "usb-device-" + device.getProductName());
        firmware.setDaemon(true);
        firmware.start();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, false);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Begins a run; preamble (may be null) goes out before the first samples. */
    protected synchronized void startStreaming(byte[] preamble) {
        if (preamble != null) {
            toHost.offer(preamble);
        }
        if (!streaming) {
            streaming = true;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    /** Ends a run; trailer (may be null) goes out after the last samples. */
    protected synchronized void stopStreaming(byte[] trailer) {
        streaming = false;
        handler.removeCallbacks(tick);
        if (trailer != null) {
            toHost.offer(trailer);
        }
    }

    /** Queues a reply to the host behind any samples already queued. */
    protected void reply(byte[] data) {
        toHost.offer(data);
    }

    private void onTick() {
        synchronized (this) {
            if (!streaming || !plugged) {
                return;
            }
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            for (int i = 0; i < SAMPLES_PER_TICK; i++) {
                byte[] sample = encodeSample(mv[position]);
                chunk.write(sample, 0, sample.length);
                position = (position + 1) % mv.length;
            }
            toHost.offer(chunk.toByteArray());
            handler.postDelayed(tick, TICK_MILLIS);
        }
        // Give the phone's reader and parser threads real time to keep up with looper time.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // The device side of the cable: host OUT bytes in, IN bytes out. Runs as long as it is plugged
    // in, so Robolectric's pipes always see a live peer thread.
    private void firmwareLoop() {
        byte[] buffer = new byte[256];
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        while (plugged) {
            InputStream in = fromHost;
            if (in != null) {
                try {
                    int available = in.available();
                    if (available > 0) {
                        int n = in.read(buffer, 0, Math.min(available, buffer.length));
                        for (int i = 0; i < n; i++) {
                            pending.write(buffer[i]);
                            takeCommands(pending);
                        }
                        continue;
                    }
                } catch (IOException e) {
                    hostClosed();   // the host released the interface
                }
            }
            byte[] out;
            try {
                out = toHost.poll(1, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (out != null) {
                sendToHost(out);
            }
        }
    }

    private void takeCommands(ByteArrayOutputStream pending) {
        byte[] bytes = pending.toByteArray();
        int length = commandLength();
        int start = 0;
        while (start < bytes.length && bytes[start] != 0x33) {
            start++;    // noise before a header
        }
        if (bytes.length - start < length) {
            if (start > 0) {
                pending.reset();
                pending.write(bytes, start, bytes.length - start);
            }
            return;
        }
        pending.reset();
        byte[] frame = new byte[length];
        System.arraycopy(bytes, start, frame, 0, length);
        if (frame[1] == 0x55 && frame[2] == 0x77 && frame[length - 1] == 0x0D) {
            onCommand(frame);
            pending.write(bytes, start + length, bytes.length - start - length);
        } else {
            pending.write(bytes, start + 1, bytes.length - start - 1);    // resync after this byte
        }
    }

    private void sendToHost(byte[] data) {
        UsbDeviceConnection l = link;
        if (l == null) {
            return;     // nobody has the port open: the bytes are lost
        }
        try {
            shadowOf(l).writeIncomingData(data);
        } catch (IllegalStateException e) {
            // The host has no IN request set up: the bytes are lost.
        }
    }

    private synchronized void hostClosed() {
        link = null;
        fromHost = null;
        streaming = false;
        handler.removeCallbacks(tick);
    }

    // Called by ShadowUsbCable when the phone claims an interface on a connection.
    static void interfaceClaimed(UsbDeviceConnection connection, UsbInterface intf) {
        for (UsbEcgDevice d : PLUGGED) {
            if (d.dataInterface == intf) {
                synchronized (d) {
                    d.link = connection;
                    d.fromHost = shadowOf(connection).getOutgoingDataStream();
                }
            }
        }
    }

    // Called by ShadowUsbCable when the phone releases an interface.
    static void interfaceReleased(UsbDeviceConnection connection, UsbInterface intf) {
        for (UsbEcgDevice d : PLUGGED) {
            if (d.dataInterface == intf && d.link == connection) {
                d.hostClosed();
            }
        }
    }

    private static class SerialReader implements IUsbSerialReader {
        private final String serial;

        SerialReader(String serial) {
            this.serial = serial;
        }

        @Override
        public String getSerial(String packageName) {
            return serial;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
