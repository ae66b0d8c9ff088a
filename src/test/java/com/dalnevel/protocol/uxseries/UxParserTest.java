/*
 * Encodes a synthetic ECG with UxEncoder, with a DAQ response first, and runs it through UxParser
 * using the parser threads' pair loop. What the registered handler reports goes into two lists.
 * The checks compare each decoded sample with the input quantized as the device sends it, with and
 * without a stray byte in the stream.
 */
package com.dalnevel.protocol.uxseries;

import static org.junit.Assert.assertEquals;

import com.dalnevel.devices.SyntheticEcg;
import com.dalnevel.devices.UxEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Ux byte-pair stream of the SHC-P1 (BLE) and P1C (USB) devices, decoded as their parser threads do. */
public class UxParserTest {

    /**
     * Both the DAQ response and the sample encoder get this mask, so the parser decodes under the
     * mask the device announced.
     */
    private static final int MASK = 3;

    /**
     * Only the handler from parser() fills these lists; JUnit builds a new test instance for each
     * test, so each test starts with them empty.
     */
    private final List<Float> ecg = new ArrayList<>();
    private final List<Byte> headers = new ArrayList<>();

    private UxParser parser() {
        UxParser parser = new UxParser();
        parser.setDeviceType(UxProtocol.SHC_P1);
        parser.registerParserEventHandler(new UxParserEvent() {
            @Override public void OnParseredHeaderPacket(HeaderPacket packet) { headers.add(packet.packetType); }
            @Override public void OnParsedECG(float[] value) { ecg.add(value[0]); }
            @Override public void OnParsedACC(int x, int y, int z) { }
            @Override public void OnParsedGYRO(int x, int y, int z) { }
            @Override public void OnParseredSpecialPacket(byte nType, byte nV1) { }
        });
        return parser;
    }

    /** The pair loop of UxParserThread2 / UxParserThread: a rejected pair is shifted by one byte. */
    private static void feed(UxParser parser, byte[] stream) {
        byte[] pair = new byte[2];
        int index = 0;
        for (byte b : stream) {
            pair[index++] = b;
            if (index == 2) {
                index = 0;
                if (!parser.putData(pair[0], pair[1])) {
                    // The rejected pair's second byte becomes the first byte of the next pair, so
                    // the stream realigns one byte at a time after a stray byte.
                    pair[0] = pair[1];
                    index = 1;
                }
            }
        }
    }

    /** The device's stream (com.dalnevel.devices.UxEncoder): DAQ response picking MASK, then the samples. */
    private static byte[] deviceStream(float[] mv, int strayByteAfter) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(UxEncoder.daqResponse(MASK));
        for (int i = 0; i < mv.length; i++) {
            byte[] sample = new byte[4];
            UxEncoder.putSample(sample, 0, mv[i], MASK);
            out.write(sample);
            // A value of -1 matches no index, so no stray byte is written; 57 puts 0x00 after the
            // four bytes of sample 57.
            if (i == strayByteAfter) out.write(0x00);
        }
        return out.toByteArray();
    }

    /** The device sends 1/800 mV in steps of 16 units. */
    private static float deviceValue(float mv) {
        // For 1.2 mV, -1.2 * 800 / 16 = -60, which rounds to -60, and times -16 gives 960, the
        // R-peak value the first test checks.
        return -16 * Math.round(-mv * 800f / 16f);
    }

    private void assertDecodedExactly(float[] mv) {
        assertEquals(mv.length, ecg.size());
        for (int i = 0; i < mv.length; i++) {
            assertEquals("sample " + i, deviceValue(mv[i]), ecg.get(i), 0f);
        }
    }

    @Test
    public void samplesDecodeExactlyUnderTheMaskTheDaqResponseSelects() throws Exception {
        float[] mv = SyntheticEcg.make(75, 200);
        feed(parser(), deviceStream(mv, -1));
        assertEquals(1, headers.size());
        assertEquals(UxProtocol.RES_DAQ, (byte) headers.get(0));
        assertDecodedExactly(mv);
        assertEquals(960f, ecg.get(60), 0f);   // R peak, 1.2 mV
    }

    @Test
    public void aStrayByteIsSkippedAndTheFollowingPairsDecode() throws Exception {
        float[] mv = SyntheticEcg.make(75, 200);
        feed(parser(), deviceStream(mv, 57));
        assertDecodedExactly(mv);
    }
}
