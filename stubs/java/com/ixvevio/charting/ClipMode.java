// Stand-in for the missing part of the com.ixvevio charting library: enum ClipMode.
package com.ixvevio.charting;

public enum ClipMode {
    ClipAtExtents, ClipAtMax, ClipAtMin, None, StretchAtExtents
}
