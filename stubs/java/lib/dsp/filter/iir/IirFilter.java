// Stand-in for the lib.dsp.filter.iir IIR filter library (not served by any registry):
// runs a designed filter sample by sample (direct form II transposed, starting from zero state).
package lib.dsp.filter.iir;

public class IirFilter {
    private final double[] b;
    private final double[] a;
    private final double[] state;

    public IirFilter(FilterCoefficients coefficients) {
        b = coefficients.b;
        a = coefficients.a;
        state = new double[Math.max(a.length, b.length)];
    }

    public double apply(double x) {
        int n = state.length - 1;
        double y = b[0] * x + state[0];
        for (int i = 1; i <= n; i++) {
            double bi = i < b.length ? b[i] : 0;
            double ai = i < a.length ? a[i] : 0;
            state[i - 1] = bi * x - ai * y + (i < n ? state[i] : 0);
        }
        return y;
    }
}
