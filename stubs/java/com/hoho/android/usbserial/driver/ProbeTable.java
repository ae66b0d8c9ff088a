// Stand-in for usb-serial-for-android's ProbeTable: maps a USB vendor/product id pair to the
// driver class that serves it.
package com.hoho.android.usbserial.driver;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProbeTable {

    private final Map<Integer, Class<? extends UsbSerialDriver>> drivers =
            new LinkedHashMap<Integer, Class<? extends UsbSerialDriver>>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        drivers.put(key(vendorId, productId), driverClass);
        return this;
    }

    /** The driver class for the pair, or null if the table does not know it. */
    public Class<? extends UsbSerialDriver> findDriver(int vendorId, int productId) {
        return drivers.get(key(vendorId, productId));
    }

    private static Integer key(int vendorId, int productId) {
        return ((vendorId & 0xFFFF) << 16) | (productId & 0xFFFF);
    }
}
