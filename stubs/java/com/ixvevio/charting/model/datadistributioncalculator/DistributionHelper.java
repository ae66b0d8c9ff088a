// Stand-in for the missing part of the com.ixvevio charting library: class DistributionHelper.
package com.ixvevio.charting.model.datadistributioncalculator;

public class DistributionHelper {
    public static void reset() {
    }
}
