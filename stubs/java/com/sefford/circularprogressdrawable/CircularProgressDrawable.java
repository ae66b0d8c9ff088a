// Stand-in for com.sefford CircularProgressDrawable (not served by any registry here): a Drawable
// that draws an outline circle, a ring arc from 12 o'clock up to the progress (0..1) and a
// filled centre circle. "progress" and "ringColor" have public getter/setter pairs because
// nineoldandroids ObjectAnimator animates them by name through reflection.
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int centerColor;
    private final float innerCircleScale;
    private int ringColor;
    private float progress;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor, float innerCircleScale) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
        this.innerCircleScale = innerCircleScale;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float ringRadius = (size - ringWidth) / 2f;
        if (ringRadius <= 0) {
            return;
        }

        // Centre circle, inside the ring, scaled by innerCircleScale.
        float innerRadius = Math.max(0f, (ringRadius - ringWidth / 2f) * innerCircleScale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        canvas.drawCircle(cx, cy, innerRadius, paint);

        // Full outline circle, then the progress arc over it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, ringRadius, paint);

        arcBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        paint.setColor(ringColor);
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, paint);
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the drawn part of the ring, clamped to 0..1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Collects the drawable's sizes and colours. */
    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;
        private float innerCircleScale = 1.0f;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder setInnerCircleScale(float innerCircleScale) {
            this.innerCircleScale = innerCircleScale;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor, innerCircleScale);
        }
    }
}
