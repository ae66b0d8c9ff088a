// Stand-in for the lib.dsp.filter.iir IIR filter library (not served by any registry): the filter kinds.
package lib.dsp.filter.iir;

public enum FilterType {
    lowpass, highpass, bandpass, bandstop
}
