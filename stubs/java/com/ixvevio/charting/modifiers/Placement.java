// Stand-in for the missing part of the com.ixvevio charting library: enum Placement.
package com.ixvevio.charting.modifiers;

public enum Placement {
    Top
}
