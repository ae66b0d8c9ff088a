/*
 * Bound and started service that owns a single GATT connection and its parser thread. connect
 * looks up the device, removes its bond, and after 200 ms opens the GATT, reports connecting and
 * arms a ten-second timeout message. The GATT callback discovers services once connected, then
 * enables notifications and starts the parser thread; each notification from the notify
 * characteristic is queued to that thread. A failure or timeout during the first connection is
 * retried up to maxRetryCount times through onConnectFailed. An unexpected drop of an established
 * link is retried up to maxReconnectCount times through onConnectionLost and tryReconnect. The
 * disconnecting and reconnecting flags decide which of these paths a disconnect callback or
 * timeout takes.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnevel.bluetoothlibrary.v2.common.BTStateEvent;
import com.dalnevel.bluetoothlibrary.v2.common.DataDefine;
import com.dalnevel.protocol.uxseries.UxParserEvent;

import java.lang.reflect.Method;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service
{
    private static final String TAG = BleService.class.getSimpleName();
    /**
     * Cap on first-connection attempts, counted by connectFailCount.
     */
    private final int maxRetryCount = 3;
    /**
     * Message code for the connect timeout; removing this message from the handler is how a
     * pending attempt is marked as resolved.
     */
    private final int connectTimeoutMessage = 100;
    private BTStateEvent stateEventHandler = null;
    private UxParserEvent parserEventHandler = null;

    public class BleBinder extends Binder
    {
        public BleService getService()
        {
            return BleService.this;
        }
    }

    final private IBinder binder = new BleBinder();

    /**
     * Last requested address, reused by every retry and reconnect.
     */
    private String address = "";

    private BluetoothGatt gatt = null;
    private UxParserThread2 parserThread = null;

    private DataDefine.BluetoothState bluetoothState = DataDefine.BluetoothState.STATE_DISCONNECTED;
    private Handler handler = null;
    protected DataDefine.DeviceType deviceType = DataDefine.DeviceType.SHC_U7D;

    /**
     * True while a disconnect is deliberate (from the user or from disposeConnection); the next
     * DISCONNECTED callback then closes the GATT instead of treating the drop as a lost link.
     */
    private boolean disconnecting = false;
    /**
     * Set by onConnectionLost; while true, failures and timeouts go to tryReconnect instead of the
     * first-connection retry count.
     */
    private boolean reconnecting = false;
    private int reconnectAttempts = 0;

    /**
     * With the default 0 a lost link is never retried: tryReconnect finds 0 < 0 false and goes
     * straight to reconnectStop.
     */
    private int maxReconnectCount = 0;

    private int connectFailCount = 0;

    /**
     * Starts on the current UUID set until setDeviceType picks one; writes and notification setup
     * look the service up with whichever set is active.
     */
    private UUID serviceUuid = UUID.fromString(BleUuids.serviceUuid);
    private UUID notifyUuid = UUID.fromString(BleUuids.notifyUuid);
    private UUID writeUuid = UUID.fromString(BleUuids.writeUuid);


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            try
            {
                // 연결에 성공하면
                if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    // BluetoothGatt.discoverServices()를 호출한다.
                    discoverServices(gatt);
                }
                // 연결이 해제되면
                else if (status == 133 && newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    onConnectFailed();
                }
                else if (status == BluetoothGatt.GATT_FAILURE && newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    onConnectFailed();
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    // 의도한 연결 해제가 아니면
                    if (!disconnecting)
                    {
                        onConnectionLost();
                    }
                    // 의도한 연결 해제면 파라메터를 false로 한다.
                    else
                    {
                        disconnecting = false;

                        // gatt 상태 변경과 상태 변경 Event는 연계된다.
                        closeGatt();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // True only means notifications were enabled locally and the descriptor write was
                // started, not that the device confirmed it.
                boolean notificationResult = setStartOfSimpleKeysServiceNotify();

                if (notificationResult)
                {
                    bluetoothState = DataDefine.BluetoothState.STATE_CONNECTED;

                    // The parser thread exists only from here on, which is why the enqueue in
                    // onCharacteristicChanged sits in a try.
                    createParserThread(deviceType);
                }
                else
                {
                    bluetoothState = DataDefine.BluetoothState.STATE_CONNECT_FAIL;
                }

                if (stateEventHandler != null)
                {
                    stateEventHandler.onStateChanged(bluetoothState);
                }
            }
            else
            {
                onConnectFailed();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            // Do nothing
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Only notify-characteristic data is routed; enqueueData copies the value before
            // queueing it.
            if (characteristic.getUuid().equals(notifyUuid))
            {
                try
                {
                    parserThread.enqueueData(characteristic.getValue());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * SHC_U6B and SHC_U7B select the legacy UUID set and U6D, U7D, U8 and U9 select the current
     * set. Any other type, such as SHC_P1, keeps the UUIDs already in place. A change takes effect
     * at the next service lookup, and a running parser thread is given the new type.
     */
    public void setDeviceType(DataDefine.DeviceType dv)
    {
        deviceType = dv;

        switch (deviceType)
        {
            case SHC_U6B:
                applyUuidSetA();
                break;
            case SHC_U6D:
                applyUuidSetB();
                break;
            case SHC_U7B:
                applyUuidSetA();
                break;
            case SHC_U7D:
                applyUuidSetB();
                break;
            case SHC_U8:
                applyUuidSetB();
                break;
            case SHC_U9:
                applyUuidSetB();
                break;
        }

        if (parserThread != null)
        {
            parserThread.setDeviceType(deviceType);
        }
    }

    public void setReconnectCount(int count)
    {
        maxReconnectCount = count;
    }

    public BleService()
    {
    }

    private void applyUuidSetA()
    {
        serviceUuid = UUID.fromString(BleUuids.legacyServiceUuid);
        notifyUuid = UUID.fromString(BleUuids.legacyNotifyUuid);
        writeUuid = UUID.fromString(BleUuids.legacyWriteUuid);
    }

    private void applyUuidSetB()
    {
        serviceUuid = UUID.fromString(BleUuids.serviceUuid);
        notifyUuid = UUID.fromString(BleUuids.notifyUuid);
        writeUuid = UUID.fromString(BleUuids.writeUuid);
    }

    /**
     * Reaching the connected state clears the timeout and all retry counters through
     * reconnectStop, so a successful retry starts the next failure count from zero.
     */
    private void discoverServices(BluetoothGatt gatt)
    {
        disconnecting = false;
        reconnectStop();

        // 서비스 검색을 시작한다.
        gatt.discoverServices();
    }

    /**
     * Calls the hidden removeBond method by reflection; any exception is logged and false is
     * returned.
     */
    private boolean removeBond(BluetoothDevice device)
    {
        boolean returnValue = false;

        try
        {
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);

            if (method != null)
            {
                returnValue = (Boolean) method.invoke(device, (Object[]) null);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        return returnValue;
    }

    /**
     * Calls the hidden BluetoothGatt.refresh method by reflection; it returns false when the
     * method is missing or throws. Here it is only called after close.
     */
    private boolean refreshGatt(BluetoothGatt gatt)
    {
        boolean returnValue = false;

        try
        {
            Method method = BluetoothGatt.class.getMethod("refresh");

            if (method != null)
            {
                returnValue = (Boolean) method.invoke(gatt);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occured while refreshing device", e);
        }

        return returnValue;
    }

    /**
     * reconnecting is set before the first retry so that a later failure or timeout of that retry
     * comes back to tryReconnect.
     */
    private void onConnectionLost()
    {
        bluetoothState = DataDefine.BluetoothState.STATE_CONNECTION_LOST;

        reconnecting = true;

        if (stateEventHandler != null)
        {
            stateEventHandler.onStateChanged(bluetoothState);
        }

        tryReconnect();
    }

    /**
     * Example with maxReconnectCount 2: a loss starts attempt 1; if it fails, attempt 2 starts; if
     * that fails, 2 < 2 is false, so counters reset and the handler gets reconnectStop.
     * reconnectAttempts goes back to zero only through reconnectStop, for instance when a retry
     * connects.
     */
    private void tryReconnect()
    {
        if (reconnecting)
        {
            disposeConnection();

            // reconnect
            if (reconnectAttempts < maxReconnectCount)
            {
                reconnectAttempts += 1;

                connect(address);

                if (stateEventHandler != null)
                {
                    stateEventHandler.reconnect(reconnectAttempts);
                }
            }
            else
            {
                reconnectStop();

                if (stateEventHandler != null)
                {
                    stateEventHandler.reconnectStop();
                }
            }
        }
    }

    /**
     * Needs a non-null gatt; used on the deliberate-disconnect path and reports STATE_DISCONNECTED
     * afterward.
     */
    private void closeGatt()
    {
        bluetoothState = DataDefine.BluetoothState.STATE_DISCONNECTED;

        gatt.close();
        refreshGatt(gatt);
        gatt = null;
        if (stateEventHandler != null)
        {
            stateEventHandler.onStateChanged(bluetoothState);
        }
    }

    /**
     * Outside reconnect mode, a still-pending timeout means the attempt failed before its timer
     * fired, so it counts toward maxRetryCount. For example, with connectFailCount at 2, a third
     * failure makes 3 >= 3, so STATE_CONNECT_FAIL is reported. With no pending timeout, as when
     * the timeout handler already consumed it, the failure is reported at once and the count is
     * reset.
     */
    private void onConnectFailed()
    {
        if (reconnecting)
        {
            handler.removeMessages(connectTimeoutMessage);
            tryReconnect();
        }
        else
        {
            disposeConnection();

            bluetoothState = DataDefine.BluetoothState.STATE_CONNECT_FAIL;

            if (handler.hasMessages(connectTimeoutMessage))
            {
                handler.removeMessages(connectTimeoutMessage);
                connectFailCount++;

                if (connectFailCount >= maxRetryCount)
                {
                    reconnectStop();

                    if (stateEventHandler != null)
                    {
                        stateEventHandler.onStateChanged(bluetoothState);
                    }

                    // Listeners see STATE_CONNECT_FAIL, but getBluetoothState returns disconnected
                    // afterward.
                    bluetoothState = DataDefine.BluetoothState.STATE_DISCONNECTED;
                }
                else
                {
                    connect(address);
                }
            }
            else
            {
                connectFailCount = 0;

                reconnectStop();

                if (stateEventHandler != null)
                {
                    stateEventHandler.onStateChanged(bluetoothState);
                }

                bluetoothState = DataDefine.BluetoothState.STATE_DISCONNECTED;
            }
        }
    }

    /**
     * Marks the teardown as deliberate, stops the parser and closes the current GATT if there is
     * one; gatt is null afterward.
     */
    private void disposeConnection()
    {
        bluetoothState = DataDefine.BluetoothState.STATE_DISCONNECTED;

        disconnecting = true;

        stopParserThread();

        if (gatt != null)
        {
            gatt.close();
            refreshGatt(gatt);
            gatt = null;
        }
    }

    private void stopParserThread()
    {
        if (parserThread != null)
        {
            // The reference is dropped so createParserThread builds a fresh thread on the next
            // connection.
            parserThread.requestStop();
            parserThread = null;
        }
    }

    /**
     * Returning true only means the attempt was scheduled; the outcome arrives later through the
     * GATT callback or the timeout.
     */
    public boolean connect(@NonNull String address)
    {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        final BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(address);

        if (device == null)
        {
            return false;
        }
        else
        {
            removeBond(device);
            this.address = address;

            // The GATT open, the STATE_CONNECTING event and the timeout are all inside this run,
            // 200 ms after the call, so the state is unchanged until it runs.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (Build.VERSION.SDK_INT < 23)
                    {
                        gatt = device.connectGatt(getApplicationContext(), false, gattCallback);
                    }
                    else
                    {
                        // From API 23 the transport is passed explicitly as TRANSPORT_AUTO.
                        gatt = device.connectGatt(getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_AUTO);
                    }

                    bluetoothState = DataDefine.BluetoothState.STATE_CONNECTING;

                    if (stateEventHandler != null)
                    {
                        stateEventHandler.onStateChanged(bluetoothState);
                    }

                    // The ten-second timer is cancelled by reconnectStop once connected, or by
                    // onConnectFailed.
                    handler.sendEmptyMessageDelayed(connectTimeoutMessage, 10000);
                }
            }, 200);

            return true;
        }
    }

    /**
     * With false, the resulting DISCONNECTED callback reaches onConnectionLost and starts
     * reconnecting; with true it closes the GATT. The parser thread stops before the link drops.
     */
    public void disconnect(Boolean disconnectFromUser)
    {
        disconnecting = disconnectFromUser;

        stopParserThread();

        if (gatt != null)
        {
            gatt.disconnect();
        }
    }

    /**
     * Returns true only when a write was started on the active UUID set's write characteristic; a
     * missing service or characteristic gives false.
     */
    public boolean writeCharacteristic(byte[] data)
    {
        BluetoothGattService bluetoothGattService = null;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
        boolean returnValue = false;

        // The link may already be gone (a lost connection disposes the gatt before the app's stop).
        if (gatt == null)
        {
            return false;
        }

        bluetoothGattService = gatt.getService(serviceUuid);

        if (bluetoothGattService != null)
        {
            bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(writeUuid);

            if (bluetoothGattCharacteristic != null)
            {
                bluetoothGattCharacteristic.setValue(data);
                returnValue = gatt.writeCharacteristic(bluetoothGattCharacteristic);
            }
        }

        return returnValue;
    }

    /**
     * Needs a non-null gatt with discovery done. It enables notification on the notify
     * characteristic and writes ENABLE_NOTIFICATION_VALUE to that characteristic's first
     * descriptor, so the characteristic must have at least one descriptor.
     */
    public boolean setStartOfSimpleKeysServiceNotify()
    {
        BluetoothGattService gattService;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor config;
        boolean returnValue = false;

        gattService = gatt.getService(serviceUuid);

        if (gattService != null)
        {
            characteristic = gattService.getCharacteristic(notifyUuid);

            if (characteristic != null)
            {
                if (characteristic != null)
                {
                    returnValue = gatt.setCharacteristicNotification(characteristic, true);

                    if (returnValue)
                    {
                        config = characteristic.getDescriptors().get(0);
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        returnValue = gatt.writeDescriptor(config);
                    }
                }
            }
        }

        return returnValue;
    }

    public DataDefine.BluetoothState getBluetoothState()
    {
        return bluetoothState;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so timeout messages are handled
        // there.
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // In reconnect mode a timeout is a failed retry. While connecting, it counts
                    // toward maxRetryCount: the first two timeouts dispose and reconnect, and the
                    // third goes to onConnectFailed, which finds no pending timeout and reports
                    // STATE_CONNECT_FAIL. In any other state the timeout is ignored.
                    case connectTimeoutMessage:
                        // 재접속 시도 중이면
                        if (reconnecting)
                        {
                            onConnectFailed();
                        }
                        // 접속 타임아웃인 경우
                        else if (bluetoothState == DataDefine.BluetoothState.STATE_CONNECTING)
                        {
                            connectFailCount++;

                            // 최대 접속 시도는 3번으로 한다.
                            // 최대 접속 시도 회수 만큼 실패한 경우
                            if (connectFailCount >= maxRetryCount)
                            {
                                onConnectFailed();
                            }
                            // 아직 적용된 retry count만큼 접속 시도하지 않았을 경우
                            else
                            {
                                disposeConnection();

                                connect(address);
                            }
                        }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * When clients unbind, the pending timeout and fail count are cleared and the connection is
     * torn down.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        connectFailCount = 0;
        handler.removeMessages(connectTimeoutMessage);
        disposeConnection();

        return super.onUnbind(intent);
    }

    public void registerBleStateEventHandler(BTStateEvent event)
    {
        stateEventHandler = event;
    }

    public void registerParserEventHandler(UxParserEvent event)
    {
        parserEventHandler = event;
    }

    /**
     * Called on a successful connection, when retries run out and by the app; it also cancels any
     * pending connect timeout.
     */
    public void reconnectStop()
    {
        handler.removeMessages(connectTimeoutMessage);
        reconnecting = false;
        reconnectAttempts = 0;
        connectFailCount = 0;
    }

    /**
     * Does nothing if a thread already exists; the parser handler is attached before start so no
     * parsed data is missed.
     */
    public void createParserThread(DataDefine.DeviceType dv)
    {
        if (parserThread == null)
        {
            parserThread = new UxParserThread2(dv, "ParsingThread");
            parserThread.registerParserEventHandler(parserEventHandler);
            parserThread.start();
        }
    }

    /**
     * Needs a running parser thread; it is null before the first connection and after any
     * teardown.
     */
    public byte getSecurityCode()
    {
        return parserThread.getSecurityCode();
    }
}
