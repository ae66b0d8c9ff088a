package com.dalnevel.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnevel.devices.SyntheticEcg;
import com.dalnevel.nfcecg.libs.HeartrateConverter;

import org.junit.Test;

/**
 * Heart rate and stress as MainActivity's int path (BLE P1, USB P1C and CD1U) computes them: every
 * sample goes through HeartrateConverter.filteringEcg (chart and lead-off check) and
 * CalcHRStress.putECG; beat intervals feed putSampleforRealtimeStress as in analysisHrStress.
 */
public class CalcHRStressTest {

    /** What one measurement leaves in MainActivity's record, and the lead-off check's longest quiet run. */
    private static final class Run {
        int hr;
        float stress;
        int longestQuietRun;
    }

    private static Run measure(float[] mv) {
        HeartrateConverter hrCal = new HeartrateConverter();
        hrCal.init();
        CalcHRStress calc = new CalcHRStress();
        calc.reset();
        Run run = new Run();
        int detections = 0, peaks = 0, quiet = 0, prevFiltered = 0;
        for (float v : mv) {
            int ecg = 2048 + Math.round(v * 800f);    // 800 units per mV around the 12-bit midpoint
            int filteredEcg = Math.round(hrCal.filteringEcg(ecg));
            quiet = Math.abs(prevFiltered - filteredEcg) < 40 ? quiet + 1 : 0;
            run.longestQuietRun = Math.max(run.longestQuietRun, quiet);
            prevFiltered = filteredEcg;
            int count = calc.AddEcgToEcgCollection(filteredEcg);
            int sample = calc.putECG(ecg);
            if (count > 600) {
                if (sample > 0 && count < 6000) {
                    if (++detections > 5) peaks++;
                    float[] fs = calc.putSampleforRealtimeStress(sample);
                    if (fs[0] != 0) run.hr = Math.round(fs[0]);
                    if (fs[1] != 0) run.stress = fs[1];
                }
            } else if (sample > 0) {
                if (++detections > 5) peaks++;
                calc.putSampleforRealtimeStress(170);
            }
            if (count % 1000 == 0) {
                if (peaks == 0) calc.resetToDetection();
                else peaks = 0;
            }
        }
        return run;
    }

    @Test
    public void regularEcgAt75BpmGivesHeartRate75AndAStressScore() {
        Run run = measure(SyntheticEcg.make(75, 6077));
        assertEquals(75, run.hr, 1);
        assertTrue("stress " + run.stress, run.stress > 0 && run.stress <= 100);
        // every beat moves the band-passed signal, so the lead-off check (400 quiet samples) stays quiet
        assertTrue("quiet run " + run.longestQuietRun, run.longestQuietRun < 400);
    }

    @Test
    public void aBeatlessStretchAfterLearningRestartsTheDetector() {
        // Electrodes off after a regular start: 600 samples without a beat send the detector back
        // to learning, so the count since the last beat never runs past 600.
        CalcHRStress calc = new CalcHRStress();
        calc.reset();
        for (float v : SyntheticEcg.make(75, 3000)) calc.putECG(2048 + Math.round(v * 800f));
        int longest = 0;
        for (int i = 0; i < 1000; i++) {
            calc.putECG(2048);
            longest = Math.max(longest, calc.mSample);
        }
        assertTrue("samples since the last beat " + longest, longest <= 600);
    }

    @Test
    public void flatSignalTripsTheLeadOffCheck() {
        // Electrodes off: the band-passed constant settles, so the pages with a lead-off check stop
        // the run after 400 quiet samples.
        Run run = measure(SyntheticEcg.flat(6077));
        assertTrue("quiet run " + run.longestQuietRun, run.longestQuietRun > 400);
    }
}
