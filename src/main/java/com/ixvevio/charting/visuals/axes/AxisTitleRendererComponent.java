/*
 * Measures, positions and draws an axis title through a cached canvas texture. measure decides
 * visibility and sets the measured size, arrange places that size inside the given bounds by the
 * axis title gravity, and onDraw paints the title into a texture the size of the placed bounds.
 * The horizontal subclass draws the text level and the vertical one rotates it 90 degrees. The
 * textBounds computed during measure are reused for drawing, so measure must run before each draw
 * that follows a title change.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

abstract class AxisTitleRendererComponent extends RendererComponentBase {

    private final TextPaint titlePaint = new TextPaint();
    private final Rect titleBounds = new Rect();
    private String title;
    private boolean titleVisible;
    private ITexture2D canvasTexture;

    protected abstract void internalMeasure(String title, Paint paint);

    protected abstract void drawTitle(Canvas canvas, String title, TextPaint paint);

    @Override
    public void dispose() {
        tryDispose(canvasTexture);
        canvasTexture = null;

        title = null;
    }

    public void measure(IAxis axis) {
        FontStyle titleStyle = axis.getTitleStyle();
        String axisTitle = axis.getAxisTitle();

        // The title is shown only when there is non-null text and the style is visible; otherwise
        // arrange and onDraw do nothing.
        titleVisible = axisTitle != null && titleStyle.isVisible();

        if (titleVisible) {
            titleStyle.initPaint(titlePaint);

            title = axisTitle;

            internalMeasure(axisTitle, titlePaint);
        }
        else {
            title = null;

            setMeasuredDimensions(0, 0);
        }
    }

    public void arrange(Rect bounds, IAxis axis) {
        if (titleVisible) {
            // Gravity.apply positions a box of the measured size within bounds according to the
            // title gravity and writes the result to titleBounds.
            Gravity.apply(axis.getAxisTitleGravity(), getMeasuredWidth(), getMeasuredHeight(), bounds, titleBounds);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (titleVisible) {
            int dfrW = titleBounds.width();
            int dfrH = titleBounds.height();

            // The texture matches the title's placed size and is recreated only when that size
            // changes; a reused texture is cleared before redrawing.
            if (canvasTexture == null || canvasTexture.getWidth() != dfrW || canvasTexture.getHeight() != dfrH) {
                tryDispose(canvasTexture);
                canvasTexture = assetManager.createCanvasTexture(dfrW, dfrH);
                renderContext.drawCanvasTexture(canvasTexture, drawTitleAction);
            }
            else {
                renderContext.drawCanvasTexture(canvasTexture, drawTitleClearAction);
            }

            // The texture is drawn exactly over the arranged title bounds.
            renderContext.drawTexture(canvasTexture, titleBounds.left, titleBounds.top, titleBounds.right, titleBounds.bottom);
        }
    }

    private final Action1<Canvas> drawTitleAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas x) {
            drawTitle(x, title, titlePaint);
        }
    };

    private final Action1<Canvas> drawTitleClearAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas x) {
            x.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
            drawTitle(x, title, titlePaint);
        }
    };

    public static class HorizontalAxisTitleRendererComponent extends AxisTitleRendererComponent {

        private final Rect textBounds = new Rect();

        @Override
        protected void internalMeasure(String title, Paint paint) {
            paint.getTextBounds(title, 0, title.length(), textBounds);
            // The text's tight glyph bounds give the size, without the font's full ascent or
            // descent.
            setMeasuredDimensions(textBounds.width(), textBounds.height());
        }

        @Override
        protected void drawTitle(Canvas canvas, String title, TextPaint paint) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();

            // exactCenterX and exactCenterY are relative to the baseline origin, so subtracting
            // them from the canvas centre centres the glyph box. With a 100 by 20 canvas and
            // bounds 0..60 by -14..4, the centre is (30, -5), giving x = 20 and y = 15.
            canvas.drawText(title, (int)(canvasWidth / 2 - textBounds.exactCenterX()), (int)(canvasHeight / 2 - textBounds.exactCenterY()), paint);
        }
    }

    public static class VerticalAxisTitleRendererComponent extends AxisTitleRendererComponent {

        private final Rect textBounds = new Rect();

        @Override
        protected void internalMeasure(String title, Paint paint) {
            paint.getTextBounds(title, 0, title.length(), textBounds);
            // Width and height are swapped because the text is drawn rotated by 90 degrees.
            setMeasuredDimensions(textBounds.height(), textBounds.width());
        }

        @Override
        protected void drawTitle(Canvas canvas, String title, TextPaint paint) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();

            canvas.save();
            // Rotates 90 degrees clockwise about the canvas centre, so the text reads top to
            // bottom; the save and restore pair keeps the transform from leaking into later
            // drawing.
            canvas.translate(canvasWidth / 2, canvasHeight / 2);
            canvas.rotate(90);
            canvas.drawText(title, (int)(-textBounds.exactCenterX()), (int)(-textBounds.exactCenterY()), paint);
            canvas.restore();
        }
    }
}
