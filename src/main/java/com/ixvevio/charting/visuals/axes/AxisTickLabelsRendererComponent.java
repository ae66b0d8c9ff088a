/*
 * Measures, places, optionally culls and draws axis tick labels onto a cached canvas texture.
 * Calls run in a fixed order: measure turns the label provider's formatted strings into TickLabel
 * objects and sets measured size, arrange computes one rect per label and picks which label
 * indices to draw, then onDraw paints the picked labels. The horizontal and vertical subclasses
 * differ only in how they size the component and in which direction they centre each label on its
 * major tick coordinate. State shared across these steps lives in tickLabels, labelRects and
 * labelsToDraw, and each pass rebuilds it.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

import java.util.ArrayList;
import java.util.List;

abstract class AxisTickLabelsRendererComponent extends RendererComponentBase {

    private final TextPaint labelPaint = new TextPaint();
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private ITexture2D canvasTexture;

    /**
     * Label objects in the same order as the formatted labels, so index i pairs with major tick
     * coordinate i and with rect slot i.
     */
    protected final ArrayList<TickLabel> tickLabels = new ArrayList<TickLabel>();

    /**
     * Indices into tickLabels that survived culling; drawing walks only these.
     */
    protected final IntegerValues labelsToDraw = new IntegerValues();
    /**
     * Flat rect store holding four floats per label in left, top, right, bottom order, so label i
     * starts at index i * 4.
     */
    protected final FloatValues labelRects = new FloatValues();

    public void measure(IAxis axis) {
        // Released first so that labels from the previous pass never pile up, and so that arrange
        // sees an empty list when nothing is measured below.
        TickLabel.releaseAll(tickLabels);

        boolean measureSuccess = false;

        if (axis.getDrawLabels()) {
            List<String> formattedTickLabels = axis.getLabelProvider().getFormattedTickLabels();
            AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();

            if (formattedTickLabels.size() > 0) {
                axis.getTickLabelStyle().initPaint(labelPaint);
                labelPaint.getFontMetricsInt(fontMetrics);

                measureTickLabels(formattedTickLabels, labelPaint, fontMetrics, labelStyle);
                measureSuccess = true;
            }
        }

        // Hidden labels or an empty label list collapse the component to 0 by 0.
        if (!measureSuccess) {
            setMeasuredDimensions(0, 0);
        }
    }

    public void arrange(int selfW, int selfH, IAxis axis) {
        labelsToDraw.clear();

        int totalLabels = tickLabels.size();

        if (totalLabels > 0) {
            // Fills labelRects before culling, which reads those rects.
            placeTickLabels(selfW, selfH, axis);

            if (axis.getIsLabelCullingEnabled()) {
                // Culling gets the label rects, the per-tick culling priorities and the label
                // count along with labelsToDraw; drawing then uses whichever indices it holds.
                int[] tickTypes = axis.getTickProvider().getTicks().getCullingPriorities().getItemsArray();

                AxisNativeHelpers.performCulling(labelsToDraw, labelRects.getItemsArray(), tickTypes, totalLabels);
            }
            else {
                // Without culling every label is drawn, so the index list becomes 0, 1, ...,
                // totalLabels - 1.
                labelsToDraw.setSize(totalLabels);

                int[] labelsToDrawArray = labelsToDraw.getItemsArray();

                for (int i = 0; i < totalLabels; i++) {
                    labelsToDrawArray[i] = i;
                }
            }
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Nothing is drawn, and no texture is created, when arrange left no label indices.
        int toDraw = labelsToDraw.size();
        if (toDraw > 0) {
            int contextW = renderContext.getViewportWidth();
            int contextH = renderContext.getViewportHeight();

            // The texture spans the whole viewport and is recreated only when the viewport size
            // changes.
            if (canvasTexture == null || canvasTexture.getWidth() != contextW || canvasTexture.getHeight() != contextH) {
                tryDispose(canvasTexture);
                canvasTexture = assetManager.createCanvasTexture(contextW, contextH);
                // A newly created texture is drawn on directly, with no clear.
                renderContext.drawCanvasTexture(canvasTexture, drawLabelsAction);
            }
            else {
                // A reused texture still holds the last frame's labels, so it is cleared first.
                renderContext.drawCanvasTexture(canvasTexture, drawLabelsClearAction);
            }

            // The texture covers the full viewport, because the label rects are already in
            // viewport-relative coordinates.
            renderContext.drawTexture(canvasTexture, 0, 0, contextW, contextH);
        }
    }

    private void drawLabels(Canvas canvas) {
        int toDraw = labelsToDraw.size();
        int[] labelsToDrawArray = labelsToDraw.getItemsArray();
        float[] rects = labelRects.getItemsArray();
        TextPaint paint = labelPaint;
        // FontMetricsInt.top is negative, so its negation is the distance from a line's top to its
        // baseline; adding it to y turns the top edge into a baseline for drawText.
        float textTop = -fontMetrics.top;

        for (int i = 0; i < toDraw; i++) {
            int labelIndex = labelsToDrawArray[i];
            TickLabel tickLabel = tickLabels.get(labelIndex);

            // Looks up the rect by the original label index, not by the position in labelsToDraw,
            // because culling can skip labels.
            int rectIndex = labelIndex * 4;

            float left = rects[rectIndex];
            float top = rects[rectIndex + 1];
            float right = rects[rectIndex + 2];
            float bottom = rects[rectIndex + 3];

            int gravity = tickLabel.getGravity();

            int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            float x, y;

            switch (hGravity) {
                case Gravity.LEFT:
                    x = left + tickLabel.getLeftMargin();
                    break;

                case Gravity.RIGHT:
                    x = right - tickLabel.getTextWidth() - tickLabel.getRightMargin();
                    break;

                // Any horizontal gravity other than LEFT or RIGHT centres the text; for example
                // left 10, right 70 and text width 20 give x = 30.
                default: // center
                    x = (left + right - tickLabel.getTextWidth()) / 2;
                    break;
            }

            switch (vGravity) {
                case Gravity.TOP:
                    y = top + tickLabel.getTopMargin();
                    break;

                case Gravity.BOTTOM:
                    y = bottom - tickLabel.getTextHeight() - tickLabel.getBottomMargin();
                    break;

                default: // center
                    // Same centring vertically: top 0, bottom 40 and text height 20 give y = 10,
                    // then the baseline offset is added.
                    y = (top + bottom - tickLabel.getTextHeight()) / 2;
                    break;
            }

            canvas.drawText(tickLabel.getText(), x, y + textTop, paint);
        }
    }

    private final Action1<Canvas> drawLabelsAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas x) {
            drawLabels(x);
        }
    };

    private final Action1<Canvas> drawLabelsClearAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas x) {
            // CLEAR mode wipes every pixel to transparent whatever colour is passed.
            x.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
            drawLabels(x);
        }
    };

    @Override
    public void dispose() {
        // Releases the labels and the texture and empties both value stores; the component can
        // measure again afterwards, since the texture is recreated on the next draw.
        TickLabel.releaseAll(tickLabels);

        tryDispose(canvasTexture);
        canvasTexture = null;

        labelsToDraw.disposeItems();
        labelRects.disposeItems();
    }

    protected abstract void measureTickLabels(List<String> formattedTickLabels, TextPaint paint, Paint.FontMetricsInt metrics, AxisTickLabelStyle labelStyle);

    protected abstract void placeTickLabels(int selfW, int selfH, IAxis axis);

    public static class HorizontalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {
        @Override
        protected void measureTickLabels(List<String> formattedTickLabels, TextPaint paint, Paint.FontMetricsInt metrics, AxisTickLabelStyle labelStyle) {
            // Text height spans the font's full top-to-bottom extent, so every label gets the same
            // height whatever its glyphs.
            float textHeight = metrics.bottom - metrics.top;

            int count = formattedTickLabels.size();

            tickLabels.ensureCapacity(count);

            for (int i = 0; i < count; i++) {
                String text = formattedTickLabels.get(i);
                float textWidth = Layout.getDesiredWidth(text, paint);

                TickLabel tickLabel = TickLabel.create(text, textWidth, textHeight, labelStyle);

                tickLabels.add(tickLabel);
            }

            // Labels run along the axis, so only the height matters: top margin + text height +
            // bottom margin, truncated to int; width is left at 0.
            int height = (int)(labelStyle.topMargin + textHeight + labelStyle.bottomMargin);

            setMeasuredDimensions(0, height);
        }

        @Override
        protected void placeTickLabels(int selfW, int selfH, IAxis axis) {
            float[] majorTickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates().getMajorTickCoordinates().getItemsArray();

            int totalLabels = tickLabels.size();

            labelRects.setSize(totalLabels * 4);

            float[] rects = labelRects.getItemsArray();

            boolean autoFitMarginalLabels = axis.getAutoFitMarginalLabels();

            float axisOffset = axis.getAxisOffset();

            int i = 0;
            int k = 0;

            while (i < totalLabels) {
                // Major tick coordinates minus the axis offset give positions local to this
                // component; the int cast truncates toward zero. There must be at least as many
                // coordinates as labels.
                int majorTickCoordinateInt = (int)(majorTickCoordinates[i] - axisOffset);

                float halfWidth = tickLabels.get(i).getWidth() / 2.0f;

                float left = majorTickCoordinateInt - halfWidth;
                float right = majorTickCoordinateInt + halfWidth;

                // Shifts edge labels inward without resizing them. With selfW 200, a label 30 wide
                // at tick 195 spans 180..210, moves back by 10 and ends up at 170..200; at tick 5
                // it spans -10..20 and becomes 0..30.
                if (autoFitMarginalLabels) {
                    if (left < 0) {
                        right -= left;
                        left = 0;
                    }

                    if (right > selfW) {
                        float diff = right - selfW;
                        left -= diff;
                        right -= diff;
                    }
                }

                // Each rect takes the full component height; the text's vertical position inside
                // it is set later by gravity in drawLabels.
                rects[k++] = left;
                rects[k++] = 0;
                rects[k++] = right;
                rects[k++] = selfH;

                i++;
            }
        }
    }

    public static class VerticalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {
        @Override
        protected void measureTickLabels(List<String> formattedTickLabels, TextPaint paint, Paint.FontMetricsInt metrics, AxisTickLabelStyle labelStyle) {
            float textHeight = metrics.bottom - metrics.top;

            int count = formattedTickLabels.size();

            tickLabels.ensureCapacity(count);

            float maxWidth = 0;

            for (int i = 0; i < count; i++) {
                String text = formattedTickLabels.get(i);
                float textWidth = Layout.getDesiredWidth(text, paint);

                TickLabel tickLabel = TickLabel.create(text, textWidth, textHeight, labelStyle);

                maxWidth = Math.max(tickLabel.getWidth(), maxWidth);

                tickLabels.add(tickLabel);
            }

            // The component is as wide as the widest label, truncated to int; height is left at 0
            // because labels stack along the axis.
            int width = (int)maxWidth;

            setMeasuredDimensions(width, 0);
        }

        @Override
        protected void placeTickLabels(int selfW, int selfH, IAxis axis) {
            float[] majorTickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates().getMajorTickCoordinates().getItemsArray();

            int totalLabels = tickLabels.size();

            labelRects.setSize(totalLabels * 4);

            float[] rects = labelRects.getItemsArray();

            boolean autoFitMarginalLabels = axis.getAutoFitMarginalLabels();

            float axisOffset = axis.getAxisOffset();

            int i = 0;
            int k = 0;

            while (i < totalLabels) {
                int majorTickCoordinateInt = (int)(majorTickCoordinates[i] - axisOffset);

                // Along a vertical axis the label's height is what gets centred on the tick, so
                // this half-extent is vertical despite the variable name.
                float halfWidth = tickLabels.get(i).getHeight() / 2.0f;

                float top = majorTickCoordinateInt - halfWidth;
                float bottom = majorTickCoordinateInt + halfWidth;

                // Same clamping as the horizontal case, against 0 and selfH.
                if (autoFitMarginalLabels) {
                    if (top < 0) {
                        bottom -= top;
                        top = 0;
                    }

                    if (bottom > selfH) {
                        float diff = bottom - selfH;
                        top -= diff;
                        bottom -= diff;
                    }
                }

                // Each rect takes the full component width, so horizontal gravity aligns the text
                // inside it.
                rects[k++] = 0;
                rects[k++] = top;
                rects[k++] = selfW;
                rects[k++] = bottom;

                i++;
            }
        }
    }
}
