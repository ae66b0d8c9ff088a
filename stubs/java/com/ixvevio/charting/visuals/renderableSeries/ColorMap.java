// Stand-in for the missing part of the com.ixvevio charting library: a gradient of colours at stops from 0 to 1, used to colour heatmap cells.
package com.ixvevio.charting.visuals.renderableSeries;

public class ColorMap {
    public final int[] colors;
    public final float[] stops;

    public ColorMap(int[] colors, float[] stops) {
        this.colors = colors;
        this.stops = stops;
    }

    /** Spreads the colours evenly from 0 to 1. */
    public ColorMap(int... colors) {
        this(colors, evenStops(colors.length));
    }

    private static float[] evenStops(int count) {
        final float[] stops = new float[count];
        for (int i = 0; i < count; i++) {
            stops[i] = count > 1 ? (float) i / (count - 1) : 0f;
        }
        return stops;
    }
}
