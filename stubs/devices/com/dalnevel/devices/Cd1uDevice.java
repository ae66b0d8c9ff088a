// Test stand-in for the CD1U USB ECG device (STM32 virtual COM port, VID 0x0483 PID 0x5740).
// Host commands are 10-byte frames 33 55 77 00 CMD p1 p2 p3 p4 0D: C2 starts a run, CE stops
// it, C3 sets acquisition options (accepted, no effect here). During a run it sends one 10-byte packet per sample: bytes 0-1 the
// 12-bit sample little-endian (baseline 2048, 800 units per mV), bytes 2-6 zero, byte 7 the
// packet type 203 (0xCB), byte 8 the checksum (sum of bytes 0-7) & 0xFF, byte 9 0x0D.
package com.dalnevel.devices;

public class Cd1uDevice extends UsbEcgDevice {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5740;

    private static final int CMD_START = 0xC2;
    private static final int CMD_SET = 0xC3;
    private static final int CMD_STOP = 0xCE;
    private static final int TYPE_ECG = 0xCB;
    private static final float UNITS_PER_MV = 800f;

    public Cd1uDevice(float[] mv) {
        super(VENDOR_ID, PRODUCT_ID, "STMicroelectronics", "CD1U", "CD1U00000001", mv);
    }

    @Override
    protected int commandLength() {
        return 10;
    }

    @Override
    protected void onCommand(byte[] frame) {
        switch (frame[4] & 0xFF) {
            case CMD_START:
                startStreaming(null);
                break;
            case CMD_STOP:
                stopStreaming(null);
                break;
            case CMD_SET:
                break;      // acquisition settings: the stand-in has only one
            default:
                break;
        }
    }

    @Override
    protected byte[] encodeSample(float mv) {
        int v = Math.round(2048 + mv * UNITS_PER_MV);
        v = Math.max(0, Math.min(4095, v));
        byte[] packet = new byte[10];
        packet[0] = (byte) v;
        packet[1] = (byte) (v >> 8);
        packet[7] = (byte) TYPE_ECG;
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[8] = (byte) sum;
        packet[9] = 0x0D;
        return packet;
    }
}
