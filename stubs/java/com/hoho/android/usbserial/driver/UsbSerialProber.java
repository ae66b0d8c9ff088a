// Stand-in for usb-serial-for-android's UsbSerialProber: looks up every attached USB device in a
// ProbeTable and builds a driver for each one it knows.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    private final ProbeTable table;

    public UsbSerialProber(ProbeTable table) {
        this.table = table;
    }

    /** Known devices: the STM32 virtual COM port (0483:5740, the CD1U) as CDC-ACM. */
    public static ProbeTable getDefaultProbeTable() {
        ProbeTable table = new ProbeTable();
        table.addProduct(0x0483, 0x5740, CdcAcmSerialDriver.class);
        return table;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> result = new ArrayList<UsbSerialDriver>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                result.add(driver);
            }
        }
        return result;
    }

    private UsbSerialDriver probeDevice(UsbDevice device) {
        Class<? extends UsbSerialDriver> driverClass =
                table.findDriver(device.getVendorId(), device.getProductId());
        if (driverClass == null) {
            return null;
        }
        try {
            Constructor<? extends UsbSerialDriver> ctor = driverClass.getConstructor(UsbDevice.class);
            return ctor.newInstance(device);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + driverClass.getName(), e);
        }
    }
}
