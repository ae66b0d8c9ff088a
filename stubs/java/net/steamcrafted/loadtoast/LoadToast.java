// Stand-in for net.steamcrafted LoadToast (not served by any registry here): a toast-like pill
// added to the activity's decor view, showing a spinner and a text; success() and error() turn
// the spinner into a check or a cross mark and then fade the pill out.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadToast {

    private static final int LOADING = 0;
    private static final int SUCCESS = 1;
    private static final int ERROR = 2;
    private static final long FADE_MILLIS = 300;
    private static final long RESULT_MILLIS = 1500;

    private final ViewGroup decor;
    private final ToastView view;

    public LoadToast(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("LoadToast needs an Activity context");
        }
        decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        view = new ToastView(context);
    }

    public LoadToast setTranslationY(int pixels) {
        view.setTranslationY(pixels);
        return this;
    }

    public LoadToast setText(String text) {
        view.text = text == null ? "" : text;
        view.requestLayout();
        view.invalidate();
        return this;
    }

    /** Adds the toast to the decor view with its spinner and fades it in. */
    public void show() {
        view.state = LOADING;
        view.animate().cancel();
        if (view.getParent() == null) {
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(0).setDuration(FADE_MILLIS);
    }

    public void success() {
        finish(SUCCESS);
    }

    public void error() {
        finish(ERROR);
    }

    /**
     * The check or cross mark replaces the spinner at once in this stub, while the library
     * animates the spinner into the mark before the pill fades out.
     */
    private void finish(int state) {
        view.state = state;
        view.invalidate();
        view.animate().cancel();
        view.animate().alpha(0f).setStartDelay(RESULT_MILLIS).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                decor.removeView(view);
            }
        });
    }

    /** The pill: a round status mark at the left and the text after it. */
    private static class ToastView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private String text = "";
        private int state = LOADING;

        ToastView(Context context) {
            super(context);
            paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = (int) (paint.getTextSize() * 2.5f);
            int width = (int) (height * 1.5f + paint.measureText(text));
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = getHeight();
            // Colours are fixed in this stub, while the library lets callers set the background,
            // text and progress colours through setBackgroundColor, setTextColor and
            // setProgressColor.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            rect.set(0, 0, getWidth(), h);
            canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);

            paint.setColor(Color.DKGRAY);
            canvas.drawText(text, h, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);

            float c = h / 2f;
            float r = h / 4f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(h / 12f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            if (state == LOADING) {
                paint.setColor(Color.rgb(0x33, 0x99, 0xff));
                rect.set(c - r, c - r, c + r, c + r);
                float start = 360f * (SystemClock.uptimeMillis() % 1000) / 1000f;
                canvas.drawArc(rect, start, 270f, false, paint);
                postInvalidateOnAnimation();
            } else if (state == SUCCESS) {
                paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
                canvas.drawLine(c - r, c, c - r / 3f, c + r * 2f / 3f, paint);
                canvas.drawLine(c - r / 3f, c + r * 2f / 3f, c + r, c - r * 2f / 3f, paint);
            } else {
                paint.setColor(Color.rgb(0xf4, 0x43, 0x36));
                canvas.drawLine(c - r, c - r, c + r, c + r, paint);
                canvas.drawLine(c - r, c + r, c + r, c - r, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
