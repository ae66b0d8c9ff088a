package com.dalnevel.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CalcMindColorTest {

    @Test
    public void mindColorIsTheNearestNamedColourNotAnExactOne() {
        // Beat intervals (samples at 200 Hz) as the colour page feeds them through the realtime path.
        int[] intervals = {200, 100, 150, 120, 250, 90};
        CalcHRStress calc = new CalcHRStress();
        MindColorAlgorithm packed = new MindColorAlgorithm();
        for (int rr : intervals) {
            calc.putSampleforRealtimeStress(rr);
            packed.putSample(rr);
        }
        // The packed colour is (141,120,115): GRAY (128,128,128) is nearest, 20 units off;
        // the next nearest, PURPLE, is 102 units off.
        assertNotEquals(0xFF808080, packed.getMindColor());
        MindColor colour = calc.getMindColor();
        assertEquals("GRAY", colour.getName());
        assertEquals(0xFF808080, colour.getRGB());
    }
}
