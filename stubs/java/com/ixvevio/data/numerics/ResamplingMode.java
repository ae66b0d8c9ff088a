// Stand-in for the missing part of the com.ixvevio charting library: enum ResamplingMode.
package com.ixvevio.data.numerics;

public enum ResamplingMode {
    Auto, Max, Min, None
}
