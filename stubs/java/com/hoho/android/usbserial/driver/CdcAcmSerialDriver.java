// Stand-in for usb-serial-for-android's CdcAcmSerialDriver: a USB CDC-ACM (virtual COM port)
// driver. The port claims the communication and data interfaces, writes with bulk OUT transfers,
// reads bulk IN through a UsbRequest and sets the line coding with a SET_LINE_CODING request.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * A CDC-ACM serial port over a UsbDeviceConnection. open takes the first COMM interface and the
 * first CDC-data interface (falling back to the last interface), claims them, picks the bulk IN
 * and OUT endpoints, sets up a UsbRequest and raises DTR and RTS. read, write, setParameters and
 * close each throw IOException unless open has succeeded first. A read returns at most one packet,
 * and 0 on timeout. A write goes out in chunks of at most one packet. setParameters sends a 7-byte
 * SET_LINE_CODING request.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    private static final int USB_CLASS_CDC_DATA = 0x0A;
    private static final int REQTYPE_HOST_TO_DEVICE_CLASS_INTERFACE = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_LINE_DTR_RTS = 0x03;
    private static final int CONTROL_TIMEOUT_MILLIS = 5000;

    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new CdcAcmSerialPort();
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {

        private final Object readLock = new Object();
        private final Object writeLock = new Object();

        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;

        @Override
        public UsbSerialDriver getDriver() {
            return CdcAcmSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            findInterfaces();
            if (controlInterface != null && controlInterface != dataInterface
                    && !connection.claimInterface(controlInterface, true)) {
                throw new IOException("Cannot claim control interface");
            }
            if (!connection.claimInterface(dataInterface, true)) {
                throw new IOException("Cannot claim data interface");
            }
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = dataInterface.getEndpoint(i);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = ep;
                } else {
                    writeEndpoint = ep;
                }
            }
            if (readEndpoint == null || writeEndpoint == null) {
                throw new IOException("No bulk endpoints on the data interface");
            }
            this.connection = connection;
            readRequest = new UsbRequest();
            if (!readRequest.initialize(connection, readEndpoint)) {
                this.connection = null;
                throw new IOException("Cannot set up the read request");
            }
            // Raise DTR and RTS: the terminal is ready.
            controlRequest(SET_CONTROL_LINE_STATE, CONTROL_LINE_DTR_RTS, null);
        }

        private void findInterfaces() throws IOException {
            controlInterface = null;
            dataInterface = null;
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface intf = device.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                    controlInterface = intf;
                } else if (intf.getInterfaceClass() == USB_CLASS_CDC_DATA && dataInterface == null) {
                    dataInterface = intf;
                }
            }
            if (dataInterface == null && device.getInterfaceCount() > 0) {
                // A device with one vendor interface carrying the bulk pair.
                dataInterface = device.getInterface(device.getInterfaceCount() - 1);
            }
            if (dataInterface == null) {
                throw new IOException("No data interface");
            }
        }

        private int controlRequest(int request, int value, byte[] data) throws IOException {
            int index = controlInterface != null ? controlInterface.getId() : 0;
            int length = data == null ? 0 : data.length;
            int result = connection.controlTransfer(REQTYPE_HOST_TO_DEVICE_CLASS_INTERFACE, request, value,
                    index, data, length, CONTROL_TIMEOUT_MILLIS);
            if (result < 0) {
                throw new IOException("Control request " + request + " failed: " + result);
            }
            return result;
        }

        @Override
        public void close() throws IOException {
            UsbDeviceConnection conn = connection;
            if (conn == null) {
                throw new IOException("Already closed");
            }
            connection = null;
            // Closing the request ends a read that is waiting for data.
            if (readRequest != null) {
                readRequest.close();
                readRequest = null;
            }
            if (controlInterface != null && controlInterface != dataInterface) {
                conn.releaseInterface(controlInterface);
            }
            conn.releaseInterface(dataInterface);
            conn.close();
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            UsbDeviceConnection conn = connection;
            UsbRequest request = readRequest;
            if (conn == null || request == null) {
                throw new IOException("Port not open");
            }
            synchronized (readLock) {
                // One bulk IN packet at most per read.
                int length = Math.min(dest.length, readEndpoint.getMaxPacketSize());
                ByteBuffer buffer = ByteBuffer.wrap(dest, 0, length);
                if (!request.queue(buffer)) {
                    throw new IOException("Queueing the read request failed");
                }
                UsbRequest done;
                try {
                    done = timeoutMillis > 0 ? conn.requestWait(timeoutMillis) : conn.requestWait();
                } catch (TimeoutException e) {
                    request.cancel();
                    return 0;
                }
                if (done == null) {
                    throw new IOException("Waiting for the read request failed");
                }
                return buffer.position();
            }
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            UsbDeviceConnection conn = connection;
            if (conn == null) {
                throw new IOException("Port not open");
            }
            synchronized (writeLock) {
                int offset = 0;
                while (offset < src.length) {
                    int chunk = Math.min(src.length - offset, writeEndpoint.getMaxPacketSize());
                    int written = conn.bulkTransfer(writeEndpoint, src, offset, chunk, timeoutMillis);
                    if (written <= 0) {
                        throw new IOException("Error writing " + chunk + " bytes at offset " + offset
                                + " of " + src.length + ": " + written);
                    }
                    offset += written;
                }
                return offset;
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            if (baudRate <= 0) {
                throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            }
            if (dataBits < 5 || dataBits > 8) {
                throw new IllegalArgumentException("Invalid data bits: " + dataBits);
            }
            byte charFormat;
            switch (stopBits) {
                case 1: charFormat = 0; break;
                case 3: charFormat = 1; break;   // 1.5 stop bits
                case 2: charFormat = 2; break;
                default: throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
            }
            if (parity < 0 || parity > 4) {
                throw new IllegalArgumentException("Invalid parity: " + parity);
            }
            byte[] lineCoding = {
                    (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    charFormat, (byte) parity, (byte) dataBits
            };
            controlRequest(SET_LINE_CODING, 0, lineCoding);
        }
    }
}
