package com.dalnevel.bluetoothlibrary.v2.ble;

public class BleUuids
{
    public static String legacyServiceUuid = "";
    public static String legacyNotifyUuid = "";
    public static String legacyWriteUuid = "";

    public static String serviceUuid = "";
    public static String notifyUuid = "";
    public static String writeUuid = "";
}
