// Shared by the SHC-P1 (BLE) and P1C (USB) stand-ins: their firmware's Ux byte-pair encoding.
// Frames are 33 55 77 TYPE P1 P2 P3 0D; every sample is an ECG1 and an ECG2 data pair, XOR-masked
// with the mask pair picked in the DAQ response. The sample unit is 1/800 mV around the 12-bit
// midpoint 2048, in steps of 16 units.
package com.dalnevel.devices;

public final class UxEncoder {

    static final int BYTES_PER_SAMPLE = 4;
    static final float UNITS_PER_MV = 800f;

    static final byte REQ_DAQ = 0x20;
    static final byte REQ_DAQ_STOP = 0x7F;
    static final byte REQ_BATT_INFO = 0x05;

    private static final byte[] MASK_A = {0x01, 0x12, 0x33, 0x42, 0x56, 0x60, 0x74, 0x27};
    private static final byte[] MASK_B = {0x70, 0x63, 0x5F, 0x41, 0x3C, 0x2D, 0x14, 0x0A};

    private UxEncoder() {
    }

    static byte[] frame(int type, int p1, int p2, int p3) {
        return new byte[] {0x33, 0x55, 0x77, (byte) type, (byte) p1, (byte) p2, (byte) p3, 0x0D};
    }

    /** RES_DAQ: acquisition started, following data pairs use mask pair maskIndex (0..7). */
    public static byte[] daqResponse(int maskIndex) {
        return frame(0xA0, 0x00, maskIndex, 0x00);
    }

    static byte[] daqStopResponse() {
        return frame(0xFF, 0x00, 0x00, 0x00);
    }

    /** RES_BATT_INFO: full and present voltage in tenths of a volt. */
    static byte[] batteryResponse(int fullDecivolts, int nowDecivolts) {
        return frame(0x85, fullDecivolts, nowDecivolts, 0x00);
    }

    /** Writes one sample (ECG1 and ECG2 pairs, 4 bytes) at out[offset]. */
    public static void putSample(byte[] out, int offset, float mv, int maskIndex) {
        // The host reads -(signed low byte * 16) for a pair with a high nibble of 0.
        int low = Math.round(-mv * UNITS_PER_MV / 16f);
        low = Math.max(-128, Math.min(127, low));
        putPair(out, offset, 0x00, low, maskIndex);
        putPair(out, offset + 2, 0x20, low, maskIndex);
    }

    private static void putPair(byte[] out, int offset, int field, int low, int maskIndex) {
        int a = field | ((low >> 7) & 0x01);   // field bits 6-5, high nibble 0, bit 7 of the low byte
        int b = 0x80 | (low & 0x7F);
        out[offset] = (byte) (a ^ MASK_A[maskIndex]);
        out[offset + 1] = (byte) (b ^ MASK_B[maskIndex]);
    }
}
