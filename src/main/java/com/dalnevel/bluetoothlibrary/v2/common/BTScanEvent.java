/*
 * Callback contract for a device scan: each found device, pairing progress, pairing result or
 * error code, and the end of the search.
 */
package com.dalnevel.bluetoothlibrary.v2.common;

import android.bluetooth.BluetoothDevice;

public interface BTScanEvent {

    void OnPairedDevice(boolean isSuccess);
    void OnPairedException(int code);
    void OnPairingDevice(BluetoothDevice paringDevice);
    void OnSearchedDevice(BluetoothDevice device);
    void OnSearchFinished();
}
