/*
 * Runs under native graphics so that the charting surface lays out, draws and handles touch as a
 * device would. The test records from a BleP1Device fed with samples from SyntheticEcg.make, then
 * returns to the heart-rate page. There it checks the axes, tick spacing, series and modifiers,
 * then the effect of pinch and double-tap gestures, and finally that the drawn surface is one flat
 * colour. pinch builds two-finger gestures from MotionEvents made by event, and tap sends a single
 * down and up pair.
 */
package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnevel.devices.BleP1Device;
import com.dalnevel.devices.SyntheticEcg;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.ECGChartFactory;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.NumericAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The heart-rate page shows the recorded ECG through ECGChartFactory on the charting surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordedEcgChartTest {

    @Test
    public void aSavedHeartRateRecordShowsItsEcgWithEcgGridZoomAndPanButDrawsNothingUnlicensed() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.start();
        host.confirmWarningAndCloseTutorial();
        new BleP1Device("00:11:22:33:44:55", "SHC-P1 0001", SyntheticEcg.make(75, 7000)).switchOn(host.app);
        // The start press must lead to a saved recording within 180 s.
        assertTrue(host.pressStartAndWait(180000));
        // Reopened, the page loads the saved record and replays it.
        host.tapTab(1);
        host.tapTab(0);
        IxveVioSurface surface = (IxveVioSurface) main.findViewById(R.id.ixveVioInHeartrate);
        assertTrue(AppHost.runUntil(() -> surface.getVisibility() == View.VISIBLE, 20000));
        NumericAxis x = (NumericAxis) surface.getXAxes().get(0);
        NumericAxis y = (NumericAxis) surface.getYAxes().get(0);
        // The initial window is 0 to 5 s on x and 0 to 2.5 on y, with major ticks every 0.2 s.
        assertRange(0, 5, x);
        assertRange(0, 2.5, y);
        assertEquals(0.2, ((Number) x.getMajorDelta()).doubleValue(), 1e-9);
        // Two series are rendered, and the first one holds every stored sample.
        assertEquals(2, surface.getRenderableSeries().size());
        // How many of the last samples reach the record depends on thread timing: the saved count rules.
        DatabaseManager db = DatabaseManager.getInstance(main);
        int count = db.loadRecord(db.getLastRecordIndex("measurement")).raw.size();
        assertTrue(count > 5000);
        // The series count is compared with the stored raw size rather than with the number of
        // generated samples.
        assertEquals(count, surface.getRenderableSeries().get(0).getDataSeries().getCount());
        assertEquals(3, surface.getChartModifiers().size());
        // Three modifiers are attached, and the one at index 1 is the pinch-zoom modifier from
        // ECGChartFactory.
        assertTrue(surface.getChartModifiers().get(1) instanceof ECGChartFactory.NotifyPinchZoomModifier);

        // Fingers moving apart and back together: the first step at 5 s switches to 1 s ticks,
        // crossing 5.1 s on the way out gives the automatic ticks back.
        pinch(surface, 400, 600);
        assertEquals(1.0, ((Number) x.getMajorDelta()).doubleValue(), 1e-9);
        // With auto ticks off, the fixed major delta of 1.0 takes effect.
        assertFalse(x.getAutoTicks());
        pinch(surface, 600, 200);
        assertTrue(x.getVisibleRange().getMaxAsDouble() - x.getVisibleRange().getMinAsDouble() > 5.1);
        assertTrue(x.getAutoTicks());

        // A double tap zooms to the whole recording, its last sample at (count - 1) / 200 s.
        tap(surface, 0);
        // The second tap's events are stamped 100 ms after the first's, close enough to count as a
        // double tap.
        tap(surface, 100);
        AppHost.idle(1000);
        // At 200 samples per second, a count of 6000, for example, gives a maximum of 5999 / 200 =
        // 29.995 s.
        assertRange(0, (count - 1) / 200d, x);

        // The licence is refused: axes and series draw nothing.
        Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        int first = bitmap.getPixel(0, 0);
        // Every third pixel in each direction must equal the corner pixel, so nothing was drawn on
        // the background.
        for (int i = 0; i < bitmap.getWidth(); i += 3)
            for (int j = 0; j < bitmap.getHeight(); j += 3)
                assertEquals(first, bitmap.getPixel(i, j));
    }

    private static void assertRange(double min, double max, NumericAxis axis) {
        // The tolerance of 0.01 is in axis units, seconds on x.
        assertEquals(min, axis.getVisibleRange().getMinAsDouble(), 0.01);
        assertEquals(max, axis.getVisibleRange().getMaxAsDouble(), 0.01);
    }

    /** Two fingers on a horizontal line, their distance going from one span to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan));
        // The second finger's down event carries pointer index 1 in the action bits, shifted by
        // ACTION_POINTER_INDEX_SHIFT, while the first event has one pointer only.
        view.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromSpan));
        for (int step = 1; step <= 10; step++) {
            // The span moves in ten equal steps, for example 400 to 600 gives 460 at step 3, with
            // 16 ms between events.
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            view.dispatchTouchEvent(event(down, down + step * 16, MotionEvent.ACTION_MOVE, 2, cx, cy, span));
        }
        // Finger 1 lifts first as a pointer-up event, then ACTION_UP ends the gesture with one
        // pointer, at the final span.
        view.dispatchTouchEvent(event(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toSpan));
        view.dispatchTouchEvent(event(down, down + 200, MotionEvent.ACTION_UP, 1, cx, cy, toSpan));
    }

    private static MotionEvent event(long down, long time, int action, int pointers, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits span / 2 left of the centre and pointer 1 span / 2 right of it, so
            // the finger distance equals span.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(View view, long after) {
        // The event times are offset from the current uptime by after, which spaces repeated taps
        // apart.
        long t = SystemClock.uptimeMillis() + after;
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx, cy, 0));
    }
}
