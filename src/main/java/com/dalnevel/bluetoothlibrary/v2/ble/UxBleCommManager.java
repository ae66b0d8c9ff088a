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
        byte[] data = new byte[]{};
        writeData(data);
    }

    public void doStart(byte securityCode)
    {
        byte[] data = new byte[]{};
        writeData(data);
    }

    public void doStop()
    {
        byte[] data = new byte[]{};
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
        byte[] data = new byte[]{};
        writeData(data);
    }
}
