// Stand-in for the missing part of the com.ixvevio charting library: enum SearchMode.
package com.ixvevio.data.numerics;

public enum SearchMode {
    Exact, Nearest, RoundDown, RoundUp
}
