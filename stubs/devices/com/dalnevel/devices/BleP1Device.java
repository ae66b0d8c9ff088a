// Test stand-in for the SHC-P1 Bluetooth LE ECG sensor. It advertises the ECG service, accepts
// the GATT connection (service with a notify characteristic + CCCD and a write characteristic),
// answers the Ux start frame with a DAQ response and then notifies Ux data pairs of the given
// recording (mV at 200 Hz, played in a loop) in 20-byte notifications, 5 samples every 25 ms of
// main-looper time; it answers the stop frame with a DAQ-stop response and goes quiet. It can
// drop the link mid-run. Built on Robolectric's Bluetooth shadows.
package com.dalnevel.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalnevel.bluetoothlibrary.v2.ble.BleUuids;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class BleP1Device {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int TICK_MILLIS = 25;
    private static final int SAMPLES_PER_TICK = 5;          // 5 x 4 bytes = one 20-byte notification
    private static final int CONNECT_DELAY_MILLIS = 30;

    private final String address;
    private final String name;
    private final float[] mv;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private BluetoothGatt gatt;
    private BluetoothGattCallback hostCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notificationsEnabled;
    private boolean inRange = true;
    private boolean streaming;
    private int maskIndex = 2;          // advanced before each run
    private int position;               // next sample of the recording
    private int samplesSent;

    public BleP1Device(String address, String name, float[] mv) {
        if (mv.length == 0) {
            throw new IllegalArgumentException("empty recording");
        }
        this.address = address;
        this.name = name;
        this.mv = mv.clone();
    }

    /** Powers the sensor on: it advertises, and the phone's next matching scan finds it. */
    public void switchOn(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth is off on the phone: shadowOf(adapter).setEnabled(true) first");
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                onConnectRequest(newGatt);
            }
        });
        ScanRecord record = ScanRecord.parseFromBytes(advertisement());
        shadowOf(scanner).addScanResult(new ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos()));
    }

    /** The radio link breaks now: the phone sees a disconnect it did not ask for. */
    public void dropLink() {
        BluetoothGatt g;
        synchronized (this) {
            inRange = false;
            streaming = false;
            handler.removeCallbacks(tick);
            g = gatt;
        }
        if (g != null) {
            shadowOf(g).notifyDisconnection(address);
        }
    }

    public synchronized int samplesSent() {
        return samplesSent;
    }

    // flags, complete list of 128-bit service UUIDs, complete local name
    private byte[] advertisement() {
        UUID service = UUID.fromString(BleUuids.serviceUuid);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[3 + 18 + 2 + nameBytes.length];
        int i = 0;
        adv[i++] = 2;
        adv[i++] = 0x01;
        adv[i++] = 0x06;
        adv[i++] = 17;
        adv[i++] = 0x07;
        long lsb = service.getLeastSignificantBits();
        long msb = service.getMostSignificantBits();
        for (int k = 0; k < 8; k++) {
            adv[i++] = (byte) (lsb >>> (8 * k));
        }
        for (int k = 0; k < 8; k++) {
            adv[i++] = (byte) (msb >>> (8 * k));
        }
        adv[i++] = (byte) (nameBytes.length + 1);
        adv[i++] = 0x09;
        System.arraycopy(nameBytes, 0, adv, i, nameBytes.length);
        return adv;
    }

    private synchronized void onConnectRequest(BluetoothGatt newGatt) {
        if (!inRange) {
            return;     // nobody answers: the phone's connect attempt times out
        }
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleUuids.serviceUuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(BleUuids.notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BleUuids.writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);

        gatt = newGatt;
        notifyCharacteristic = notify;
        notificationsEnabled = false;
        streaming = false;
        hostCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new LinkCallback(hostCallback));
        // The link comes up a moment after the phone asks for it.
        final BluetoothGatt connecting = newGatt;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (BleP1Device.this) {
                    if (!inRange || gatt != connecting) {
                        return;
                    }
                }
                shadowGatt.notifyConnection(address);
            }
        }, CONNECT_DELAY_MILLIS);
    }

    /** A frame the phone wrote to the write characteristic. */
    private void onHostWrite(byte[] value) {
        if (value == null) {
            return;
        }
        if (value.length != 8 || value[0] != 0x33 || value[1] != 0x55 || value[2] != 0x77 || value[7] != 0x0D) {
            return;     // not a Ux command frame
        }
        switch (value[3]) {
            case UxEncoder.REQ_DAQ:
                startRun();
                break;
            case UxEncoder.REQ_DAQ_STOP:
                stopRun();
                break;
            case UxEncoder.REQ_BATT_INFO:
                // The battery request always gets the same fixed reply here, whatever state the
                // run is in, where a real sensor reports its present battery state.
                sendLater(UxEncoder.batteryResponse(42, 39));
                break;
            default:
                break;
        }
    }

    private synchronized void startRun() {
        if (!notificationsEnabled) {
            return;
        }
        maskIndex = (maskIndex + 1) & 0x07;
        sendLater(UxEncoder.daqResponse(maskIndex));
        if (!streaming) {
            streaming = true;
            samplesSent = 0;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    private synchronized void stopRun() {
        streaming = false;
        handler.removeCallbacks(tick);
        if (notificationsEnabled) {
            sendLater(UxEncoder.daqStopResponse());
        }
    }

    // Notifications go out on the main thread, after the write that caused them has returned.
    private void sendLater(final byte[] value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyHost(value);
            }
        });
    }

    private void notifyHost(byte[] value) {
        BluetoothGatt g;
        BluetoothGattCallback callback;
        BluetoothGattCharacteristic characteristic;
        synchronized (this) {
            if (!inRange || gatt == null || !notificationsEnabled || !shadowOf(gatt).isConnected()) {
                return;
            }
            g = gatt;
            callback = hostCallback;
            characteristic = notifyCharacteristic;
            characteristic.setValue(value);
        }
        // As Android 13+ delivers it; the base callback passes it on to the deprecated
        // two-argument form that the app overrides.
        callback.onCharacteristicChanged(g, characteristic, value);
    }

    private void onTick() {
        byte[] chunk;
        synchronized (this) {
            if (!streaming) {
                return;
            }
            chunk = new byte[SAMPLES_PER_TICK * UxEncoder.BYTES_PER_SAMPLE];
            for (int i = 0; i < SAMPLES_PER_TICK; i++) {
                UxEncoder.putSample(chunk, i * UxEncoder.BYTES_PER_SAMPLE, mv[position], maskIndex);
                position = (position + 1) % mv.length;
            }
            samplesSent += SAMPLES_PER_TICK;
            handler.postDelayed(tick, TICK_MILLIS);
        }
        notifyHost(chunk);
        // Give the phone's parser thread real time to keep up with looper time.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sits between the phone's GATT client and its callback to see what the phone does. */
    private class LinkCallback extends BluetoothGattCallback {
        private final BluetoothGattCallback host;

        LinkCallback(BluetoothGattCallback host) {
            this.host = host;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothGatt.STATE_CONNECTED) {
                synchronized (BleP1Device.this) {
                    if (g == gatt) {
                        streaming = false;
                        notificationsEnabled = false;
                        handler.removeCallbacks(tick);
                    }
                }
            }
            host.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            host.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            host.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(UUID.fromString(BleUuids.writeUuid))) {
                onHostWrite(c.getValue());
            }
            host.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            host.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCCD)) {
                synchronized (BleP1Device.this) {
                    notificationsEnabled = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
            host.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            host.onDescriptorRead(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            host.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            host.onReadRemoteRssi(g, rssi, status);
        }
    }
}
