// Stand-in for the missing part of the com.ixvevio charting library: class DrawingContextFactory.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;

/**
 * Every method returns null in this stub, so callers get no drawing context to draw with.
 */
public class DrawingContextFactory {
    public static IDrawingContext columnLinesDrawingContext() {
        return null;
    }
    public static IDrawingContext create(IAssetManager2D arg0, IPointMarker arg1) {
        return null;
    }
    public static IDrawingContext getBandFillContext() {
        return null;
    }
    public static IDrawingContext getBandLineContext() {
        return null;
    }
    public static IDrawingContext getColumnFillContext() {
        return null;
    }
    public static IDrawingContext getColumnLineContext() {
        return null;
    }
    public static IDrawingContext getColumnStrokeContext() {
        return null;
    }
    public static IDrawingContext getLinesDrawingContext() {
        return null;
    }
    public static IDrawingContext getMountainAreaDrawingContext() {
        return null;
    }
    public static IDrawingContext linesDrawingContext() {
        return null;
    }
}
