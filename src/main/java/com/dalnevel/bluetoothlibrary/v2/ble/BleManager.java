/*
 * Gives apps one entry point to find and use BLE devices. It scans for devices advertising either
 * of the two service UUIDs and reports each found device, and the end of each search, to the
 * registered scan handler. It also binds and starts BleService, and all connect, disconnect,
 * reconnect-limit, device-type and write calls go through that service. Handlers and the device
 * type are stored here first and handed to the service when its binder arrives, so they should be
 * registered before initBLE. Lollipop and later scan with BluetoothLeScanner, older systems use
 * the adapter callback, and a delayed task on this object's Handler ends a timed scan.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.widget.Toast;

import com.dalnevel.bluetoothlibrary.v2.common.BTScanEvent;
import com.dalnevel.bluetoothlibrary.v2.common.BTStateEvent;
import com.dalnevel.bluetoothlibrary.v2.common.DataDefine;
import com.dalnevel.protocol.uxseries.UxParserEvent;

import java.util.ArrayList;
import java.util.List;

public class BleManager
{
    private final String TAG = BleManager.class.getSimpleName();
    /**
     * Ten seconds in milliseconds; only the deprecated boolean scan overload uses it, and only
     * when its timeout is enabled.
     */
    private final long scanTimeout = 10 * 1000;

    /**
     * Only one of these two callbacks is created, chosen by SDK level in createScanCallbacks; the
     * other stays null.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = null;
    private ScanCallback scanCallback = null;
    private BTStateEvent stateEventHandler = null;
    private BTScanEvent scanEventHandler = null;
    private UxParserEvent parserEventHandler = null;

    private Context context = null;
    private BluetoothAdapter bluetoothAdapter = null;

    private BleService bleService = null;

    /**
     * Guards both directions: a second scan start is ignored while one runs, and scanStopBLE does
     * nothing while idle.
     */
    private boolean scanning = false;
    /**
     * A Handler built without a Looper attaches to the constructing thread's Looper, so BleManager
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private Runnable stopScanTask = null;
    private ServiceConnection serviceConnection = null;
    /**
     * Lets stopService unbind only once per bind; startService sets it after issuing the bind.
     */
    private boolean serviceBound = false;
    private BluetoothLeScanner leScanner = null;

    /**
     * Kept here so the type can reach the service even when it is set before the binder arrives.
     */
    protected DataDefine.DeviceType deviceType = DataDefine.DeviceType.SHC_U7D;

    /**
     * Protected, so instances come from subclasses such as UxBleCommManager.
     */
    protected BleManager(Context context)
    {
        this.context = context;

        initialize();
    }

    /**
     * Builds the callbacks, the service connection and the stop task up front, so scan and service
     * methods can use them without null checks.
     */
    private void initialize()
    {
        createScanCallbacks();
        createServiceConnection();
        createStopScanTask();
    }

    private void createStopScanTask()
    {
        stopScanTask = new Runnable()
        {
            @Override
            @SuppressLint("NewApi")
            @TargetApi(18)
            public void run()
            {
                scanStopBLE();
            }
        };
    }

    private void createServiceConnection()
    {
        serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                // The cast holds because BleService.onBind returns its BleBinder, which exposes
                // the service object directly in this process.
                bleService = ((BleService.BleBinder) service).getService();

                // The parser handler and device type are pushed together with the state handler,
                // so none of them reaches the service unless a state handler was registered first;
                // otherwise the service keeps its own defaults.
                if (stateEventHandler != null)
                {
                    bleService.registerBleStateEventHandler(stateEventHandler);
                    bleService.registerParserEventHandler(parserEventHandler);
                    bleService.setDeviceType(deviceType);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0)
            {
                // Cleared so the null-checking methods skip the service; writeData and
                // setReconnectCount use it without a check and so need a bound service.
                bleService = null;
            }
        };
    }

    private void createScanCallbacks()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            scanCallback = new ScanCallback()
            {
                @Override
                public void onBatchScanResults(List<ScanResult> results)
                {
                    super.onBatchScanResults(results);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        if (scanEventHandler != null)
                        {
                            scanEventHandler.OnSearchFinished();
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode)
                {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result)
                {
                    super.onScanResult(callbackType, result);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        if (scanEventHandler != null)
                        {
                            scanEventHandler.OnSearchedDevice(result.getDevice());
                        }
                    }
                }
            };
        }
        else
        {
            // Before Lollipop the scan has no UUID filter, so every advertising device is passed
            // to OnSearchedDevice, not just those with the two service UUIDs.
            leScanCallback = new BluetoothAdapter.LeScanCallback()
            {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
                {
                    if (scanEventHandler != null)
                    {
                        scanEventHandler.OnSearchedDevice(device);
                    }
                }
            };
        }
    }

    public void registerParserEventHandler(UxParserEvent eventHandler)
    {
        parserEventHandler = eventHandler;
    }

    public void registerBTScanEventHandler(BTScanEvent eventHandler)
    {
        scanEventHandler = eventHandler;
    }

    public void registerBTStateEventHandler(BTStateEvent eventHandler)
    {
        stateEventHandler = eventHandler;
    }

    /**
     * Requires the BLE system feature and an adapter; if either is missing it only shows a toast
     * and leaves bluetoothAdapter null, so scanning must not be started afterward.
     */
    public void initBLE()
    {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            Toast.makeText(context, "BLE가 지원되지않습니다.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            final BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter == null)
            {
                Toast.makeText(context, "BLE가 지원되지않습니다.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }

                startService();
            }
        }
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service, and the extra startService call makes it
     * a started service that keeps running after an unbind until stopService stops it.
     */
    public void startService()
    {
        if (bleService == null)
        {
            Intent intent = new Intent(context, BleService.class);

            // A failed bind only shows a toast; serviceBound is still set below and the service is
            // still started.
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
            {
                Toast.makeText(context, "service bind fail", Toast.LENGTH_SHORT).show();
            }
            serviceBound = true;

            context.startService(intent);
        }
    }

    /**
     * Unbinding triggers BleService.onUnbind, which tears down the link. bleService is cleared
     * here because Android calls onServiceDisconnected only on an unexpected loss, not on a
     * deliberate unbind.
     */
    public void stopService()
    {
        if (serviceConnection != null && serviceBound)
        {
            serviceBound = false;
            context.unbindService(serviceConnection);
            Intent intent = new Intent(context, BleService.class);
            context.stopService(intent);
            bleService = null;
        }
    }

    /**
     * Does nothing while the service is unbound. STATE_CONNECT_FAIL is raised here only when the
     * service rejects the address at once; later failures reach the state handler from the
     * service.
     */
    public void connect(String address)
    {
        if (bleService != null)
        {
            if (!bleService.connect(address))
            {
                if (stateEventHandler != null)
                {
                    stateEventHandler.onStateChanged(DataDefine.BluetoothState.STATE_CONNECT_FAIL);
                }
            }
        }
    }

    public void reconnectStop()
    {
        if (bleService != null)
        {
            bleService.reconnectStop();
        }
    }

    /**
     * reconnectStop runs first so it clears the pending connect timeout and the retry counters;
     * disconnect(true) then marks the drop as deliberate, so the callback closes the GATT instead
     * of reconnecting.
     */
    public void disconnect()
    {
        if (bleService != null)
        {
            bleService.reconnectStop();
            bleService.disconnect(true);
        }
    }

    /**
     * Reports disconnected whenever no service is bound.
     */
    public DataDefine.BluetoothState getBluetoothState()
    {
        return bleService != null ? bleService.getBluetoothState() : DataDefine.BluetoothState.STATE_DISCONNECTED;
    }

    /**
     * Needs a bound service; the boolean from writeCharacteristic is discarded, so callers cannot
     * tell whether the write started.
     */
    protected void writeData(byte[] data)
    {
        bleService.writeCharacteristic(data);
    }

    public void setReconnectCount(int count)
    {
        bleService.setReconnectCount(count);
    }

    public void setDeviceType(DataDefine.DeviceType dv)
    {
        deviceType = dv;
        // Before the service connects, onServiceConnected hands the type on.
        if (bleService != null)
        {
            bleService.setDeviceType(deviceType);
        }
    }

    /**
     * The timeout is in milliseconds. For example, scanBLEDevice(5000) runs stopScanTask five
     * seconds later unless scanStopBLE runs first and removes it. The Lollipop path matches only
     * devices advertising the legacy or the current service UUID.
     */
    public void scanBLEDevice(int timeout)
    {
        if (!scanning)
        {
            scanning = true;

            handler.postDelayed(stopScanTask, timeout);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ArrayList<ScanFilter> filters = new ArrayList<>();
                ScanFilter scanFilter1 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(BleUuids.legacyServiceUuid)).build();
                ScanFilter scanFilter2 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(BleUuids.serviceUuid)).build();

                filters.add(scanFilter1);
                filters.add(scanFilter2);

                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

                // Fetched again here: the adapter gives no scanner while Bluetooth is off.
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                leScanner.startScan(filters, scanSettings, scanCallback);
            }
            else
            {
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }

    /**
     * Always uses the pre-Lollipop adapter API and leScanCallback whatever the SDK level, and arms
     * the ten-second stop only when timeoutEnable is true.
     */
    @Deprecated
    public void scanBLEDevice(boolean timeoutEnable)
    {
        if (!scanning)
        {
            if (timeoutEnable)
            {
                handler.postDelayed(stopScanTask, scanTimeout);
            }

            scanning = true;

            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Removing the pending stop task means a stale timer cannot cut short a scan started later.
     * OnSearchFinished fires once per stop, whether the stop came from the timeout or from the
     * caller.
     */
    public void scanStopBLE()
    {
        if (scanning)
        {
            scanning = false;

            handler.removeCallbacks(stopScanTask);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Stops the scanner fetched when the scan started, since the same callback object
                // has to be passed to stop it.
                leScanner.stopScan(scanCallback);
            }
            else
            {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }

            if (scanEventHandler != null)
            {
                scanEventHandler.OnSearchFinished();
            }
        }
    }
}
