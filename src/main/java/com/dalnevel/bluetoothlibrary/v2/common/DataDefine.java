/*
 * Shared enums: the Bluetooth connection states and the supported device model types.
 */
package com.dalnevel.bluetoothlibrary.v2.common;

/**
 * Bluetooth data define
 */
public class DataDefine
{

    /**
     * The values delivered to BTStateEvent.onStateChanged.
     */
    public enum BluetoothState {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_CONNECT_FAIL,
        STATE_CONNECTION_LOST
    }

    /**
     * Device type
     */
    public enum DeviceType {
        SHC_M1R,
        SHC_M1F,
        SHC_U4,
        SHC_U6,
        SHC_U6B,
        SHC_U6D,
        SHC_U7,
        SHC_U7A,
        SHC_U7B,
        SHC_U7D,
        SHC_U8,
        SHC_U9,
        SHC_P1
    }

}
