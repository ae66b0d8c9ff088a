// Test helper standing in for a person wearing the electrodes: a synthetic one-lead ECG in
// millivolts at 200 Hz, each beat a sum of Gaussian P, Q, R, S and T waves. A flat signal
// (electrodes off) is all zeros.
package com.dalnevel.devices;

public final class SyntheticEcg {

    public static final int SAMPLE_RATE = 200;

    // Per wave: amplitude (mV), offset from the R peak (s), width sigma (s).
    private static final double[][] WAVES = {
            {0.15, -0.16, 0.025},   // P
            {-0.10, -0.03, 0.010},  // Q
            {1.20, 0.00, 0.010},    // R
            {-0.25, 0.03, 0.010},   // S
            {0.30, 0.25, 0.040},    // T
    };
    private static final double FIRST_R_SECONDS = 0.3;

    private SyntheticEcg() {
    }

    /** samples values (mV) at 200 Hz of a regular rhythm at bpm beats per minute. */
    public static float[] make(int bpm, int samples) {
        if (bpm <= 0) {
            throw new IllegalArgumentException("bpm must be positive: " + bpm);
        }
        double rr = 60.0 / bpm;
        float[] mv = new float[samples];
        for (int i = 0; i < samples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // Beats whose waves can reach t (all waves lie within 0.5 s of their R peak).
            int first = (int) Math.floor((t - FIRST_R_SECONDS - 0.5) / rr);
            int last = (int) Math.ceil((t - FIRST_R_SECONDS + 0.5) / rr);
            double v = 0;
            for (int k = Math.max(0, first); k <= last; k++) {
                double r = FIRST_R_SECONDS + k * rr;
                for (double[] w : WAVES) {
                    double d = t - (r + w[1]);
                    v += w[0] * Math.exp(-d * d / (2 * w[2] * w[2]));
                }
            }
            mv[i] = (float) v;
        }
        return mv;
    }

    /** Electrodes off: no signal. */
    public static float[] flat(int samples) {
        return new float[samples];
    }
}
