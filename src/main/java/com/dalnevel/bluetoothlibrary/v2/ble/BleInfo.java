/*
 * Plain data holder for one link's numeric key, connection state, device address, GATT handle and
 * parser thread, with disconnected and empty defaults.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

import android.bluetooth.BluetoothGatt;

import com.dalnevel.bluetoothlibrary.v2.common.DataDefine;

public class BleInfo
{
    public int key = 0;
    public DataDefine.BluetoothState state = DataDefine.BluetoothState.STATE_DISCONNECTED;
    public String address = "";
    public BluetoothGatt gatt = null;
    public UxParserThread2 uxParserThread = null;
}
