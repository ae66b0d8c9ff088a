// Test stand-in for the P1C USB ECG device (VID 0x10C4 PID 0xA003, served as CDC-ACM). It speaks
// the Ux byte-pair protocol like the SHC-P1: 8-byte command frames 33 55 77 ID .. 0D; a start
// (ID 0x20) is answered with a DAQ response selecting the XOR mask, followed by the masked ECG1 +
// ECG2 data pairs of each sample; a stop (ID 0x7F) ends the run and is answered with DAQ-stop.
package com.dalnevel.devices;

public class P1cDevice extends UsbEcgDevice {

    public static final int VENDOR_ID = 0x10C4;
    public static final int PRODUCT_ID = 0xA003;

    private int maskIndex = 2;      // advanced before each run

    public P1cDevice(float[] mv) {
        super(VENDOR_ID, PRODUCT_ID, "Silicon Labs", "P1C", "P1C00000001", mv);
    }

    @Override
    protected int commandLength() {
        return 8;
    }

    @Override
    protected void onCommand(byte[] frame) {
        switch (frame[3]) {
            case UxEncoder.REQ_DAQ:
                synchronized (this) {
                    maskIndex = (maskIndex + 1) & 0x07;
                    startStreaming(UxEncoder.daqResponse(maskIndex));
                }
                break;
            case UxEncoder.REQ_DAQ_STOP:
                stopStreaming(UxEncoder.daqStopResponse());
                break;
            case UxEncoder.REQ_BATT_INFO:
                reply(UxEncoder.batteryResponse(42, 39));
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized byte[] encodeSample(float mv) {
        byte[] sample = new byte[UxEncoder.BYTES_PER_SAMPLE];
        UxEncoder.putSample(sample, 0, mv, maskIndex);
        return sample;
    }
}
