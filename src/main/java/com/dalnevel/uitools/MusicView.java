/*
 * Draws two five-line staves and builds note symbols on them one call at a time, while a
 * background thread moves a blinking indicator along a fixed sine curve. onLayout derives the
 * staff rectangles, the staff-line path and two tables of note heights, and places the three
 * children that init adds. putNote reads those tables and the current note count. It adds heads
 * and ledger lines to a filled path, stems, flags and hollow heads to a stroked path, and sharp
 * positions to a list, and onDraw paints all of them. Notes put before the first layout are placed
 * using zeroed tables and empty rectangles.
 */
package com.dalnevel.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnevel.refitcardsenior.R;

import java.util.ArrayList;

public class MusicView extends ViewGroup {
    private Paint mLinePaint = new Paint();
    private Paint mNotePaint = new Paint();
    private Paint mNoteSecondPaint = new Paint();
    /**
     * Painted with the fill paint: heads of notes whose rhythm is nonzero, plus the ledger-line
     * rectangles.
     */
    private Path mMusicPath = new Path();
    /**
     * Painted with the stroke paint: hollow heads for rhythm 0, and every stem and rhythm-3 flag.
     */
    private Path mMusicSecondPath = new Path();
    /**
     * Baseline points where onDraw writes a "#" for each note whose string contains "s".
     */
    private ArrayList<PointF> mSharpPoints = new ArrayList<>();

    /**
     * Volatile because the animation thread reads it in both of its loops while start and stop
     * write it from other threads.
     */
    private volatile boolean isGuiding = true;
    private float mOldY = 0f;
    private boolean isInverse = false;
    private RectF mControlRect = new RectF();
    private RectF mFirstPaperRect = new RectF();
    private RectF mSecondPaperRect = new RectF();
    private Path mMusicPaperPath = new Path();
    private View mIndicatorView = null;
    /**
     * Notes per staff: the 25th note and every later one go to the lower staff, and x positions
     * repeat every 24 notes.
     */
    private static final int MAX_NOTES = 24;
    /**
     * With two spare slots the staff width is split into 26 columns, and notes use columns 2 to
     * 25.
     */
    private static final int PITCH_NUM = 24;
    /**
     * Number of half-space heights computed per staff; onLayout fills indices 0 to 14 of each
     * table.
     */
    private static final int OCTAVE_NUM = 15;
    /**
     * Note heights for the upper staff, index 0 lowest, each index half a staff space higher.
     */
    private float[] firstOctave = new float[OCTAVE_NUM+1];
    private float[] secondOctave = new float[OCTAVE_NUM+1];
    /**
     * Half a staff space, the distance from a note's y up to its ledger line.
     */
    private float barOffset = 0f;

    /**
     * The size of this list is the index of the note being placed, so putNote adds to it only
     * after drawing.
     */
    public ArrayList<String> mNotes = new ArrayList<>();

    public MusicView(Context context) {
        super(context);
        init();
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Inset of 10 px; this rectangle supplies the staff height and the left and right edges of
        // both staves.
        int padding = 10;
        mControlRect.set(padding, padding, (right - left) - padding, (bottom - top) - padding);

        // Example with a view 520 px tall: control height 500, top_pos 100 and control_height 150,
        // so the upper staff spans y 100 to 250 and the lower one 350 to 500.
        int top_pos = (int)(mControlRect.height() * 0.2f);
        int control_height = (int)(mControlRect.height() * 0.3f);
        mFirstPaperRect.set(mControlRect.left, top_pos, mControlRect.right, top_pos + control_height);
        mSecondPaperRect.set(mControlRect.left, mFirstPaperRect.bottom + top_pos, mControlRect.right, mFirstPaperRect.bottom + top_pos + control_height);

        // Cleared first because layout can run many times and the old lines would otherwise stay
        // in the path.
        mMusicPaperPath.reset();
        // Lines are a fifth of the staff height apart from its top, so the last sits at 80% and
        // the bottom edge stays blank; for the 150 px staff above they fall at 100, 130, 160, 190
        // and 220.
        for (int i = 0; i < 5; i++){
            mMusicPaperPath.moveTo(mFirstPaperRect.left, mFirstPaperRect.top + (mFirstPaperRect.height() / 5f) * i);
            mMusicPaperPath.lineTo(mFirstPaperRect.right, mFirstPaperRect.top + (mFirstPaperRect.height() / 5f) * i);
            mMusicPaperPath.moveTo(mSecondPaperRect.left, mSecondPaperRect.top + (mSecondPaperRect.height() / 5f) * i);
            mMusicPaperPath.lineTo(mSecondPaperRect.right, mSecondPaperRect.top + (mSecondPaperRect.height() / 5f) * i);
        }
        // Bar lines reach only down to the lowest staff line: one line closes the upper staff and
        // a pair 10 px apart closes the lower one.
        mMusicPaperPath.moveTo(mFirstPaperRect.right, mFirstPaperRect.top);
        mMusicPaperPath.lineTo(mFirstPaperRect.right, mFirstPaperRect.bottom - mFirstPaperRect.height() * 0.2f);
        mMusicPaperPath.moveTo(mSecondPaperRect.right - 10f, mSecondPaperRect.top);
        mMusicPaperPath.lineTo(mSecondPaperRect.right - 10f, mSecondPaperRect.bottom - mSecondPaperRect.height() * 0.2f);
        mMusicPaperPath.moveTo(mSecondPaperRect.right, mSecondPaperRect.top);
        mMusicPaperPath.lineTo(mSecondPaperRect.right, mSecondPaperRect.bottom - mSecondPaperRect.height() * 0.2f);

        // Index i is the bottom plus one half-space minus i half-spaces: with bottom 250 and
        // half-space 15, index 0 is 265, index 2 is 235 and index 3 falls on the lowest line at
        // 220.
        for (int i = 0; i < OCTAVE_NUM; i++) {
            firstOctave[i] = mFirstPaperRect.bottom - i * (mFirstPaperRect.height() / 10f) + mFirstPaperRect.height() / 10f;
            secondOctave[i] = mSecondPaperRect.bottom - i * (mSecondPaperRect.height() / 10f) + mSecondPaperRect.height() / 10f;
        }
        // Both staves share control_height, so this half-space also fits the lower staff.
        barOffset = mFirstPaperRect.height() / 10f;

        // This relies on init having added the clef images at indices 1 and 2. The indicator at
        // index 0 gets its own size at the origin and is then moved through setX and setY.
        mIndicatorView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mIndicatorView.layout(0, 0, mIndicatorView.getMeasuredWidth(), mIndicatorView.getMeasuredHeight());
        View v = getChildAt(1);
        // The clef spans from 2.5% of the staff width left of the staff to 10% inside it, and from
        // 20% of control_height above the staff to 10% below it.
        v.layout((int)mFirstPaperRect.left - (int)(mFirstPaperRect.width() * 0.025f)
                , (int)(mFirstPaperRect.top - control_height * 0.2f)
                , (int)mFirstPaperRect.left + ((int)(mFirstPaperRect.width() * 0.1f))
                , (int)(mFirstPaperRect.bottom + control_height * 0.1f));
        v = getChildAt(2);
        v.layout((int)mSecondPaperRect.left - (int)(mSecondPaperRect.width() * 0.025f)
                , (int)(mSecondPaperRect.top - control_height * 0.2f)
                , (int)mSecondPaperRect.left + ((int)(mSecondPaperRect.width() * 0.1f))
                , (int)(mSecondPaperRect.bottom + control_height * 0.1f));
    }

    /**
     * Sets the three paints and adds the children in this order: indicator, upper clef, lower
     * clef.
     */
    protected void init(){
        // ViewGroup skips onDraw by default; clearing this flag lets the staves and notes be
        // painted.
        setWillNotDraw(false);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xff121212);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);

        // Fill paint for solid heads, ledger rectangles and the 40 px "#" text.
        mNotePaint.setAntiAlias(true);
        mNotePaint.setColor(0xff121212);
        mNotePaint.setStrokeWidth(3);
        mNotePaint.setStyle(Paint.Style.FILL);
        mNotePaint.setTextSize(40f);

        // Stroke paint, 4 px wide, for hollow heads, stems and flags.
        mNoteSecondPaint.setAntiAlias(true);
        mNoteSecondPaint.setColor(0xff121212);
        mNoteSecondPaint.setStrokeWidth(4);
        mNoteSecondPaint.setStyle(Paint.Style.STROKE);
        mNoteSecondPaint.setTextSize(40f);

        // Inflated without a parent, so it is sized by its own measure pass in onLayout.
        mIndicatorView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blink_item, null);
        addView(mIndicatorView);

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.treble_clef);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iv);

        ImageView iv2 = new ImageView(getContext());
        iv2.setImageResource(R.drawable.treble_clef);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iv2);
    }

    /**
     * Paints in this order: staff lines, filled shapes, stroked shapes, then each "#" with its
     * baseline at the stored y and its left edge at x.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mMusicPaperPath, mLinePaint);
        canvas.drawPath(mMusicPath, mNotePaint);
        canvas.drawPath(mMusicSecondPath, mNoteSecondPaint);
        for(PointF t : mSharpPoints)
            canvas.drawText("#", t.x, t.y, mNotePaint);
    }

    /**
     * Only clears the flag; the thread finishes its current 10 ms step and then leaves both loops.
     */
    public void stopRhythmAnimation(){
        isGuiding = false;
    }

    public void startRhythmAnimation(){
        // Set before the thread starts so that its outer loop runs at once.
        isGuiding = true;
        // This clears the notes and their sharp signs, as reset() does. Each call starts another
        // thread.
        mNotes.clear();
        mMusicPath.reset();
        mMusicSecondPath.reset();
        mSharpPoints.clear();

        Thread thread = new GuidedBreathingAnimation();
        thread.setName("MusicView");
        thread.start();
    }

    /**
     * Builds one note in column mNotes.size() on the staff chosen by that count. Rhythm 0 gives a
     * hollow head, any other value a solid one, and rhythm 3 also adds a flag.
     */
    public void putNote(String note, int rhythm){
        int octave = 1; // 1: 첫째 오선, 2: 둘째 오선
        // A size above 23 means this is the 25th note or a later one.
        if(mNotes.size() > MAX_NOTES - 1)
            octave = 2;

        float gap_between_white_keys = mSecondPaperRect.height() / 10f;
        // The head oval reaches 1.2 half-spaces either side of x and 0.9 above and below y; with a
        // 15 px half-space it is 36 by 27 px.
        float cLX = getXposition(mNotes.size()) - gap_between_white_keys * 1.2f;
        // Each call to getYposition also adds this note's ledger lines, if it needs any, to
        // mMusicPath.
        float cLY = getYposition(note, octave) + gap_between_white_keys * 0.9f;
        float cRX = getXposition(mNotes.size()) + gap_between_white_keys * 1.2f;
        float cRY = getYposition(note, octave) - gap_between_white_keys * 0.9f;
        Path path = new Path();
        path.addOval(new RectF(cLX, cLY, cRX, cRY), Path.Direction.CW);
        Matrix matrix = new Matrix();
        // Tilts the head by -35 degrees about the point (cLX, cRY) rather than about its center.
        matrix.setRotate(-35.0f, cLX, cRY);
        // Rhythm 0 goes to the stroked path and shows as an outline; every other rhythm is filled.
        if(rhythm==0)
            mMusicSecondPath.addPath(path, matrix);
        else
            mMusicPath.addPath(path, matrix);

        // 2옥타브 음과 시(b)는 기둥을 왼쪽 아래로 그림
        path = new Path();
        if(note.contains("2") || note.contains("b")) {
            // The downward stem sits 0.7 half-spaces left of x and is a fixed 100 px long whatever
            // the staff size.
            float rX = getXposition(mNotes.size()) - gap_between_white_keys * 0.7f;
            path.moveTo(rX, cRY);
            path.lineTo(rX, cRY + 100.0f);
            // Android arc angles start at 3 o'clock and run clockwise, so this flag sweeps from 5
            // to 95 degrees on an oval centered on the stem.
            if(rhythm==3) {
                path.addArc(new RectF(rX - gap_between_white_keys * 1.3f, cRY - 50f, rX + gap_between_white_keys * 1.3f, cRY + 90f), 5f, 90f);
            }
        }
        else {
            // The upward stem sits 1.3 half-spaces right of x and is also 100 px long.
            float rX = getXposition(mNotes.size()) + gap_between_white_keys * 1.3f;
            path.moveTo(rX, cRY);
            path.lineTo(rX, cRY - 100.0f);
            // This flag starts at the top of its oval, at 270 degrees, and sweeps 75 degrees
            // clockwise.
            if(rhythm==3)
                path.addArc(new RectF(rX - gap_between_white_keys * 1.3f, cRY - 90f, rX + gap_between_white_keys * 1.3f, cRY + 90f), 270f, 75f);
        }
        // Stems and flags go to the stroked path even when the head is solid.
        mMusicSecondPath.addPath(path);

        //sharp
        if(note.contains("s"))
            sharpPath(getXposition(mNotes.size()) - gap_between_white_keys * 2.0f, getYposition(note, octave));

        // Added last so that every size read above is still this note's index.
        mNotes.add(note);
        invalidate();
    }

    /**
     * Removes all notes and symbols but leaves the staff lines, the clefs and any running
     * animation in place.
     */
    public void reset(){
        mNotes.clear();
        mMusicPath.reset();
        mMusicSecondPath.reset();
        mSharpPoints.clear();

        invalidate();
    }

    /**
     * Repeats passes of 1800 steps 10 ms apart, about 18 s each, until isGuiding is false, and
     * posts each indicator move to the UI thread. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    private class GuidedBreathingAnimation extends Thread{
        @Override
        public void run() {
            super.run();
            while(isGuiding) {
                mOldY = 0f;
                isInverse = false;
                for(int i=0;i<1800;i++){
                    if(isGuiding == false)
                        break;
                    // x crosses the control width in 1800 equal steps.
                    final float lastX = i * (mControlRect.width() / 1800f);
                    // y is in absolute pixels, 250 ± 200, whatever the view height; sin(i/60)
                    // repeats about every 377 steps, so each pass covers about 4.8 cycles.
                    final float lastY = (float) Math.sin(i / 60f) * 200f + 250f;
                    // post라고 생각하고 runOnUiThread 를 사용.
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIndicatorView.setX(lastX - mIndicatorView.getWidth() * 0.5f);
                            mIndicatorView.setY(lastY - mIndicatorView.getHeight() * 0.5f);
                            // A triangle fade over x with a 200 px period: x = 0 gives 0, x = 50
                            // gives 0.5 rising, x = 100 gives 1, and x = 150 gives 1 - 0.5 = 0.5
                            // falling.
                            float alpha = (lastX / (100f)) % 2f < 1f ?
                                    (lastX % (100f)) / (100f)
                                    : 1f - (lastX % (100f)) / (100f);
                            mIndicatorView.setAlpha(alpha);

                            invalidate();
                        }
                    });
                    try {
                        // An interrupt only prints its trace, and the loop carries on.
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private float getXposition(float index){
        // The column is the index modulo 24 plus 2, out of 26: with staff width 1040 and left 10,
        // index 0 lands at 90, index 23 at 1010, and index 24 returns to 90.
        return mFirstPaperRect.width() / (PITCH_NUM+2) * ((index % MAX_NOTES) + 2) + mFirstPaperRect.left;
    }

    private float getYposition(float index){
        return mFirstPaperRect.height() / OCTAVE_NUM * index;
    }

    /**
     * Maps the first letter found, tested in the order c, d, e, f, g, a, b, to steps 0 to 6; a
     * note with none of these letters stays at step 0. A "2" raises the note by seven steps. The
     * staff's table gives y, and that staff's bar method adds ledger lines at the current column.
     */
    private float getYposition(String note, int octave){
        int pos = 0;
        try {
            if (note.contains("c"))
                pos = 0;
            else if (note.contains("d"))
                pos = 1;
            else if (note.contains("e"))
                pos = 2;
            else if (note.contains("f"))
                pos = 3;
            else if (note.contains("g"))
                pos = 4;
            else if (note.contains("a"))
                pos = 5;
            else if (note.contains("b"))
                pos = 6;
        }catch(NullPointerException e){}


        float ret = 0f;
        // Example "e2" on the upper staff: step 2 + 7 = 9, so y = 250 - 9·15 + 15 = 130 for the
        // staff with bottom 250 and half-space 15.
        if(note.contains("2")){
            if(octave == 1){
                ret = firstOctave[pos + 7];
               firstOctaveBar(pos+7);
            }
            else {
                ret = secondOctave[pos + 7];
                secondOctaveBar(pos+7);
            }
        }else{
            if(octave == 1){
                ret = firstOctave[pos];
               firstOctaveBar(pos);
            }
            else{
                ret = secondOctave[pos];
                secondOctaveBar(pos);
            }
        }
        return ret;
    }

    /**
     * Adds 4 px tall ledger rectangles, 2/5 of the staff height wide and centered on the current
     * column. Step 0 gets one rectangle barOffset above its y. Steps 12 and up get two, above
     * steps 12 and 14, and only notes mapped to a or b with a "2" reach those steps. With the
     * example numbers these bars fall at 250, and at 70 and 40.
     */
    public void firstOctaveBar(int pos){
        if(pos == 0){
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,firstOctave[pos] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,firstOctave[pos] - barOffset +2f , Path.Direction.CCW);
        }else if(pos >= 12){
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,firstOctave[12] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,firstOctave[12] - barOffset +2f , Path.Direction.CCW);
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,firstOctave[14] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,firstOctave[14] - barOffset +2f , Path.Direction.CCW);
        }
    }

    /**
     * Works as firstOctaveBar does, but reads the lower staff's table.
     */
    public void secondOctaveBar(int pos){
        if(pos == 0){
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,secondOctave[pos] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,secondOctave[pos] - barOffset +2f , Path.Direction.CCW);
        }else if(pos >= 12){
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,secondOctave[12] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,secondOctave[12] - barOffset +2f , Path.Direction.CCW);
            mMusicPath.addRect(getXposition(mNotes.size()) - mSecondPaperRect.height() / 5f,secondOctave[14] - barOffset -2f,
                    getXposition(mNotes.size()) + mSecondPaperRect.height() / 5f,secondOctave[14] - barOffset +2f , Path.Direction.CCW);
        }
    }

    public void sharpPath(float x, float y){
        // Only records the point; the "#" shows at the next draw.
        mSharpPoints.add(new PointF(x,y));
    }
}
