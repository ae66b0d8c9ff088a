/*
 * A plain view that paints its whole area in one solid colour, black until setColor supplies
 * another.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LegendPointMarker extends View {

  private final Paint paint = new Paint();
  private int color = Color.BLACK;

  public LegendPointMarker(Context context) {
    super(context);
    initPaint();
  }

  public LegendPointMarker(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
  }

  public final int getColor() {
    return color;
  }

  public final void setColor(int color) {
    if (this.color != color) {
      this.color = color;
      // postInvalidate can be called from any thread, and the redraw is scheduled only when the
      // colour actually changes.
      postInvalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setColor(color);
    // drawColor fills the whole canvas and ignores the paint's style; the paint only carries the
    // colour.
    canvas.drawColor(paint.getColor());
  }
}
