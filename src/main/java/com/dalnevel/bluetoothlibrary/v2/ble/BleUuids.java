/*
 * Two sets of service, notify and write UUID strings: BleService picks one set by device type, and
 * BleManager's scan filter accepts both service UUIDs.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

public class BleUuids
{
    public static String legacyServiceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String legacyNotifyUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String legacyWriteUuid = "0000ffe2-0000-1000-8000-00805f9b34fb";

    public static String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String notifyUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String writeUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
}
