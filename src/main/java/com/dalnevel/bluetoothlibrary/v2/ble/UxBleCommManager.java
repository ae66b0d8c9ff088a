/*
 * Adds fixed eight-byte commands sent through BleManager.writeData, so each one needs the service
 * to be bound and a link to be open.
 */
package com.dalnevel.bluetoothlibrary.v2.ble;

import android.content.Context;

public class UxBleCommManager extends BleManager
{
    private final String TAG = UxBleCommManager.class.getSimpleName();

    public UxBleCommManager(Context context)
    {
        super(context);
    }

    public void doStart()
    {
        byte[] data = new byte[]{(byte)0x33, (byte)0x55, (byte)0x77, (byte)0x20, (byte)0x80, (byte)0x01, (byte)0x00, (byte)0x0D};
        writeData(data);
    }

    /**
     * Same frame as doStart() except that the caller's code replaces the seventh byte.
     */
    public void doStart(byte securityCode)
    {
        byte[] data = new byte[]{(byte)0x33, (byte)0x55, (byte)0x77, (byte)0x20, (byte)0x80, (byte)0x01, securityCode, (byte)0x0D};
        writeData(data);
    }

    /**
     * After starting the write, the calling thread is blocked for 200 ms; an interrupt only prints
     * its stack trace.
     */
    public void doStop()
    {
        byte[] data = new byte[]{(byte)0x33, (byte)0x55, (byte)0x77, (byte)0x7F, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x0D};
        writeData(data);

        try
        {
            Thread.sleep(200);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void getBatteryInfo()
    {
        byte[] data = new byte[]{(byte)0x33, (byte)0x55, (byte)0x77, (byte)0x05, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x0D};
        writeData(data);
    }
}
