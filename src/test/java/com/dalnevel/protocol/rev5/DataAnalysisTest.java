/*
 * Tests DataAnalysis.checkPacket on 10-byte packets: two sample bytes with the low byte first, the
 * type at index 7, a checksum at index 8 and 0x0D at index 9. A wrong checksum, footer or length
 * is rejected, and the last accepted packet's data stays.
 */
package com.dalnevel.protocol.rev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataAnalysisTest {

    private static byte[] packet(int type, int d0, int d1) {
        byte[] p = {(byte) d0, (byte) d1, 7, 0, 0, 0, 0, (byte) type, 0, 0x0D};
        int sum = 0;
        for (int i = 0; i < 8; i++) sum += p[i] & 0xFF;
        // The checksum is the low byte of the sum of the first eight bytes; for packet(0xCB, 0x34,
        // 0x0A), 52 + 10 + 7 + 203 = 272 gives 0x10.
        p[8] = (byte) sum;
        return p;
    }

    @Test
    public void ecgPacketGivesTypeAndLittleEndianSample() {
        DataAnalysis da = new DataAnalysis();
        assertTrue(da.checkPacket(packet(0xCB, 0x34, 0x0A), 10));
        assertEquals(203, da.getSHCData().packetType);
        assertEquals(0xA34, da.getSHCData().ecg);
    }

    @Test
    public void badChecksumFooterOrLengthIsDroppedAndKeepsTheLastPacket() {
        DataAnalysis da = new DataAnalysis();
        da.checkPacket(packet(0xC2, 0, 0), 10);
        byte[] bad = packet(0xCB, 1, 2);
        bad[8]++;
        assertFalse(da.checkPacket(bad, 10));
        byte[] noEtx = packet(0xCB, 1, 2);
        noEtx[9] = 0x0C;
        assertFalse(da.checkPacket(noEtx, 10));
        assertFalse(da.checkPacket(packet(0xCB, 1, 2), 9));
        assertEquals(0xC2, da.getSHCData().packetType);
    }
}
