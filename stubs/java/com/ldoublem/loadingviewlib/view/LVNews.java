// Stand-in for com.ldoublem loadingviewlib LVNews (the "newspaper" loading view, not served by any
// registry here): a View that draws a page outline whose picture box and text lines fill in as the
// value set by setValue (0..100) grows.
package com.ldoublem.loadingviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LVNews extends View {

    private static final int LINES = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int value;

    public LVNews(Context context) {
        this(context, null);
    }

    public LVNews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setViewColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Sets how much of the page is drawn, clamped to 0..100. */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    /** Stops the fill and clears it back to the empty page. */
    public void stopAnim() {
        value = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 20f);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke;
        float inner = size - 2 * stroke;
        float fraction = value / 100f;

        // Page outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(left, top, left + inner, top + inner);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, paint);

        // The first half of the value fills the picture box from the top down.
        float margin = inner / 8f;
        float boxSize = inner / 2f - margin;
        float boxLeft = left + margin;
        float boxTop = top + margin;
        paint.setStyle(Paint.Style.FILL);
        float boxFill = Math.min(1f, fraction * 2f);
        rect.set(boxLeft, boxTop, boxLeft + boxSize, boxTop + boxSize * boxFill);
        canvas.drawRect(rect, paint);

        // The second half draws the text lines below the box, one after another.
        float lineFill = Math.max(0f, fraction * 2f - 1f) * LINES;
        float lineLeft = left + margin;
        float lineWidth = inner - 2 * margin;
        float lineGap = (inner / 2f - margin) / LINES;
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < LINES && lineFill > 0; i++) {
            float part = Math.min(1f, lineFill - i);
            if (part <= 0) {
                break;
            }
            float y = top + inner / 2f + lineGap * (i + 0.5f);
            canvas.drawLine(lineLeft, y, lineLeft + lineWidth * part, y, paint);
        }
    }
}
