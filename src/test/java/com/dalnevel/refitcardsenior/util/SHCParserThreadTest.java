/*
 * Feeds hand-built ECG packets to SHCParserThread in chunks that cut across packet boundaries. It
 * checks that the thread's callback reports each good sample once and in order, and skips the
 * packet whose checksum is wrong.
 */
package com.dalnevel.refitcardsenior.util;

import static org.junit.Assert.assertEquals;

import com.dalnevel.nfcecg.communication.NFCCommunication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The USB CD1U byte stream: 10-byte rev5 packets arriving in chunks of any size. */
public class SHCParserThreadTest {

    /**
     * Builds a packet with the sample's low byte first, then its high byte, fixed bytes, type 0xCB
     * and a checksum. The checksum is the sum of bytes 0-7 in its low byte. Example: sample 0x123
     * gives 0x23, 0x01 and a sum of 0x23+0x01+7+0xCB = 0xF6.
     */
    private static byte[] ecgPacket(int sample) {
        byte[] p = {(byte) sample, (byte) (sample >> 8), 7, 0, 0, 0, 0, (byte) 0xCB, 0, 0x0D};
        int sum = 0;
        for (int i = 0; i < 8; i++) sum += p[i] & 0xFF;
        p[8] = (byte) sum;
        return p;
    }

    @Test
    public void packetsSplitAcrossChunksAreJoinedAndABadPacketIsDroppedWhole() throws Exception {
        byte[] bad = ecgPacket(0x789);
        // Bumping only the checksum leaves the sample readable, but the packet must fail
        // validation, so 0x789 is missing from the expected list.
        bad[8]++;
        byte[] stream = new byte[40];
        System.arraycopy(ecgPacket(0x123), 0, stream, 0, 10);
        System.arraycopy(ecgPacket(0xABC), 0, stream, 10, 10);
        System.arraycopy(bad, 0, stream, 20, 10);
        System.arraycopy(ecgPacket(0x0FF), 0, stream, 30, 10);

        final List<Integer> samples = new ArrayList<>();
        SHCParserThread thread = new SHCParserThread("test");
        thread.setResistCallback((data, packet) -> {
            // as MainActivity: type 203 queues packet[1], packet[0]; the page reads the pair big-endian
            if (data.packetType == 203) {
                synchronized (samples) {
                    samples.add(NFCCommunication.getRawToEcg(new byte[] {packet[1], packet[0]}));
                }
            }
        });
        thread.start();
        // Cuts at 7 and 23 split the first packet across chunks one and two, and the bad packet
        // across chunks two and three. The parser therefore has to carry partial bytes over
        // between calls.
        thread.inputStream(Arrays.copyOfRange(stream, 0, 7));
        thread.inputStream(Arrays.copyOfRange(stream, 7, 23));
        thread.inputStream(Arrays.copyOfRange(stream, 23, 40));
        // The callback runs on the parser's own thread, so the test polls for up to 5 s under the
        // same lock that the callback uses.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (samples) {
                if (samples.size() >= 3) break;
            }
            Thread.sleep(10);
        }
        thread.stopThread();
        thread.join(1000);
        assertEquals(Arrays.asList(0x123, 0xABC, 0x0FF), samples);
    }
}
