// Stand-in for the lib.dsp.filter.iir IIR filter library (not served by any registry):
// designs Butterworth filters. Frequencies are fractions of the sampling rate (0 < f < 0.5);
// fcf2 is the upper edge of a band filter and is ignored for low- and high-pass. The analog
// prototype of the given order is shifted to the wanted kind (band filters get twice the poles)
// and mapped to the z-plane by the bilinear transform with pre-warped edges.
package lib.dsp.filter.iir;

public final class FilterDesigner {

    private FilterDesigner() {
    }

    public static FilterCoefficients design(FilterType type, int order, double fcf1, double fcf2) {
        double w1 = 2 * Math.tan(Math.PI * fcf1);
        double w2 = 2 * Math.tan(Math.PI * fcf2);
        double bw = w2 - w1;
        double w0 = Math.sqrt(w1 * w2);

        // analog poles and zeros as {re, im}, and the gain
        double[][] poles;
        double[][] zeros;
        double gain = 1;
        double[][] proto = new double[order][];
        for (int k = 0; k < order; k++) {
            double angle = Math.PI * (2 * k + order + 1) / (2 * order);
            proto[k] = new double[]{Math.cos(angle), Math.sin(angle)};
        }

        switch (type) {
            case lowpass:
                poles = new double[order][];
                for (int k = 0; k < order; k++)
                    poles[k] = scale(proto[k], w1);
                zeros = new double[0][];
                gain = Math.pow(w1, order);
                break;
            case highpass:
                poles = new double[order][];
                for (int k = 0; k < order; k++)
                    poles[k] = div(new double[]{w1, 0}, proto[k]);
                zeros = new double[order][];
                for (int k = 0; k < order; k++)
                    zeros[k] = new double[]{0, 0};
                gain = 1 / prodNeg(proto)[0];
                break;
            case bandpass:
            case bandstop:
                boolean pass = type == FilterType.bandpass;
                poles = new double[2 * order][];
                zeros = new double[2 * order][];
                for (int k = 0; k < order; k++) {
                    double[] p = pass ? scale(proto[k], bw / 2) : div(new double[]{bw / 2, 0}, proto[k]);
                    double[] root = sqrt(sub(mul(p, p), new double[]{w0 * w0, 0}));
                    poles[2 * k] = add(p, root);
                    poles[2 * k + 1] = sub(p, root);
                    zeros[2 * k] = pass ? new double[]{0, 0} : new double[]{0, w0};
                    zeros[2 * k + 1] = pass ? new double[]{0, 0} : new double[]{0, -w0};
                }
                gain = pass ? Math.pow(bw, order) : 1 / prodNeg(proto)[0];
                if (pass)
                    zeros = java.util.Arrays.copyOf(zeros, order);
                break;
            default:
                throw new IllegalArgumentException("filter type " + type);
        }

        // bilinear transform (sampling rate 1, so 2 fs = 2); zeros at infinity go to z = -1
        double[][] zPoles = new double[poles.length][];
        double[] num = {1, 0};
        double[] den = {1, 0};
        for (int k = 0; k < poles.length; k++) {
            zPoles[k] = div(add(new double[]{2, 0}, poles[k]), sub(new double[]{2, 0}, poles[k]));
            den = mul(den, sub(new double[]{2, 0}, poles[k]));
        }
        double[][] zZeros = new double[poles.length][];
        for (int k = 0; k < poles.length; k++) {
            if (k < zeros.length) {
                zZeros[k] = div(add(new double[]{2, 0}, zeros[k]), sub(new double[]{2, 0}, zeros[k]));
                num = mul(num, sub(new double[]{2, 0}, zeros[k]));
            } else {
                zZeros[k] = new double[]{-1, 0};
            }
        }
        gain *= div(num, den)[0];

        double[] b = poly(zZeros);
        for (int i = 0; i < b.length; i++)
            b[i] *= gain;
        return new FilterCoefficients(b, poly(zPoles));
    }

    /** real coefficients of the polynomial with the given (conjugate-paired) roots, highest power first */
    private static double[] poly(double[][] roots) {
        double[][] c = {{1, 0}};
        for (double[] r : roots) {
            double[][] next = new double[c.length + 1][];
            for (int i = 0; i < next.length; i++) {
                double[] v = i < c.length ? c[i] : new double[]{0, 0};
                if (i > 0)
                    v = sub(v, mul(r, c[i - 1]));
                next[i] = v;
            }
            c = next;
        }
        double[] out = new double[c.length];
        for (int i = 0; i < c.length; i++)
            out[i] = c[i][0];
        return out;
    }

    private static double[] prodNeg(double[][] values) {
        double[] p = {1, 0};
        for (double[] v : values)
            p = mul(p, scale(v, -1));
        return p;
    }

    private static double[] add(double[] x, double[] y) {
        return new double[]{x[0] + y[0], x[1] + y[1]};
    }

    private static double[] sub(double[] x, double[] y) {
        return new double[]{x[0] - y[0], x[1] - y[1]};
    }

    private static double[] scale(double[] x, double s) {
        return new double[]{x[0] * s, x[1] * s};
    }

    private static double[] mul(double[] x, double[] y) {
        return new double[]{x[0] * y[0] - x[1] * y[1], x[0] * y[1] + x[1] * y[0]};
    }

    private static double[] div(double[] x, double[] y) {
        double d = y[0] * y[0] + y[1] * y[1];
        return new double[]{(x[0] * y[0] + x[1] * y[1]) / d, (x[1] * y[0] - x[0] * y[1]) / d};
    }

    private static double[] sqrt(double[] x) {
        double r = Math.hypot(x[0], x[1]);
        double re = Math.sqrt((r + x[0]) / 2);
        double im = Math.copySign(Math.sqrt((r - x[0]) / 2), x[1]);
        return new double[]{re, im};
    }
}
