// Stand-in for the missing part of the com.ixvevio charting library: helpers the renderable series use while preparing a render pass (point steps, merged indices, heatmap colours).
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.drawing.common.IPen2D;

public final class DrawingHelper {
    /** Number of entries in the colour table made from a colour map. */
    private static final int COLOR_MAP_SIZE = 256;

    private DrawingHelper() {
    }

    /** Smallest distance between neighbouring X coordinates; the viewport size when there are fewer than two. */
    public static double calculateXStep(FloatValues xCoords, int viewportDimension) {
        final int count = xCoords.size();
        if (count < 2) {
            return viewportDimension;
        }
        final float[] coords = xCoords.getItemsArray();
        double step = Double.MAX_VALUE;
        for (int i = 1; i < count; i++) {
            final double diff = Math.abs(coords[i] - coords[i - 1]);
            if (diff > 0 && diff < step) {
                step = diff;
            }
        }
        return step == Double.MAX_VALUE ? viewportDimension : step;
    }

    public static float calculateDataPointStep(FloatValues xCoords, float viewportDimension) {
        return (float) calculateXStep(xCoords, (int) viewportDimension);
    }

    public static float calculateStep(FloatValues xCoords, float viewportDimension) {
        return (float) calculateXStep(xCoords, (int) viewportDimension);
    }

    /** Merges two ascending index lists into dest, dropping duplicates. */
    public static void mergeIndices(IntegerValues first, IntegerValues second, IntegerValues dest) {
        dest.clear();
        final int[] a = first.getItemsArray();
        final int[] b = second.getItemsArray();
        final int aCount = first.size();
        final int bCount = second.size();
        int i = 0;
        int j = 0;
        while (i < aCount || j < bCount) {
            final int next;
            if (j >= bCount || (i < aCount && a[i] <= b[j])) {
                next = a[i++];
            } else {
                next = b[j++];
            }
            if (dest.size() == 0 || dest.get(dest.size() - 1) != next) {
                dest.add(next);
            }
        }
    }

    /** On a category axis the X value of a point is its index. */
    public static void fillWithIndices(DoubleValues values, IntegerValues indices) {
        final int count = indices.size();
        values.setSize(count);
        final double[] valuesArray = values.getItemsArray();
        final int[] indicesArray = indices.getItemsArray();
        for (int i = 0; i < count; i++) {
            valuesArray[i] = indicesArray[i];
        }
    }

    public static void setValuesFromIndices(DoubleValues values, IntegerValues indices) {
        fillWithIndices(values, indices);
    }

    /** Fills indices with the flat index (y * xSize + x) of every cell in the visible X and Y ranges. */
    public static void resizeToPointRange(IntegerValues indices, IndexRange xRange, IndexRange yRange, int xSize, int ySize) {
        indices.clear();
        final int xMin = Math.max(0, xRange.getMin());
        final int xMax = Math.min(xSize - 1, xRange.getMax());
        final int yMin = Math.max(0, yRange.getMin());
        final int yMax = Math.min(ySize - 1, yRange.getMax());
        for (int y = yMin; y <= yMax; y++) {
            for (int x = xMin; x <= xMax; x++) {
                indices.add(y * xSize + x);
            }
        }
    }

    /** Colour table of COLOR_MAP_SIZE entries, interpolated between the colour map's stops. */
    public static int[] createColorMapArray(ColorMap colorMap) {
        final int[] result = new int[COLOR_MAP_SIZE];
        final int[] colors = colorMap.colors;
        final float[] stops = colorMap.stops;
        for (int i = 0; i < COLOR_MAP_SIZE; i++) {
            final float t = (float) i / (COLOR_MAP_SIZE - 1);
            int k = 0;
            while (k < stops.length - 2 && t > stops[k + 1]) {
                k++;
            }
            if (colors.length == 1) {
                result[i] = colors[0];
                continue;
            }
            final float span = stops[k + 1] - stops[k];
            final float f = span > 0 ? Math.max(0f, Math.min(1f, (t - stops[k]) / span)) : 0f;
            result[i] = lerpColor(colors[k], colors[k + 1], f);
        }
        return result;
    }

    private static int lerpColor(int from, int to, float f) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            final int a = (from >>> shift) & 0xFF;
            final int b = (to >>> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * f) & 0xFF) << shift;
        }
        return result;
    }

    /** Replaces colors with the table colour of each value, min and max being the ends of the table. */
    public static void applyColorMap(IntegerValues colors, DoubleValues values, double minimum, double maximum, int[] colorMapArray) {
        final int count = values.size();
        colors.setSize(count);
        final int[] colorsArray = colors.getItemsArray();
        final double[] valuesArray = values.getItemsArray();
        final double range = maximum - minimum;
        final int last = colorMapArray.length - 1;
        for (int i = 0; i < count; i++) {
            double t = range != 0 ? (valuesArray[i] - minimum) / range : 0;
            if (Double.isNaN(t)) {
                t = 0;
            }
            t = Math.max(0, Math.min(1, t));
            colorsArray[i] = colorMapArray[(int) Math.round(t * last)];
        }
    }

    /** Rendering is a stand-in: error bars are not drawn. */
    public static void drawErrorBars(ErrorBarsRenderPassData renderPassData, ISeriesDrawingManager drawingManager, IPen2D lowPen, IPen2D highPen) {
    }
}
