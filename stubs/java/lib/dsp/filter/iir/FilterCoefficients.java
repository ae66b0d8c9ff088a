// Stand-in for the lib.dsp.filter.iir IIR filter library (not served by any registry):
// the transfer function b(z) / a(z) of a designed filter, a[0] == 1.
package lib.dsp.filter.iir;

public class FilterCoefficients {
    public final double[] b;
    public final double[] a;

    public FilterCoefficients(double[] b, double[] a) {
        this.b = b;
        this.a = a;
    }
}
