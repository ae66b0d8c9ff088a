/*
 * Button that shrinks to 80% around its centre while pressed and grows back on release or cancel.
 * It then hands every event to normal Button handling, so clicks still fire.
 */
package com.dalnevel.uitools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

public class BounceButton extends Button {

    public ScaleAnimation pushAnim = null;
    public ScaleAnimation releaseAnim = null;

    /**
     * Read only when initAnimation builds the animations, so changing it afterwards has no effect
     * until initAnimation runs again.
     */
    private float mScale = 0.8f;
    private boolean hide =false;

    public void setHide(){
        this.hide = true;
    }

    public void setShow(){
        this.hide = false;
    }

    public BounceButton(Context context) {
        super(context);
        initAnimation();
    }

    public BounceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public BounceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }
    public void initAnimation(){
        pushAnim = new ScaleAnimation(1.0f,mScale, 1.0f, mScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the button shrunk after the 100 ms push animation ends, for as long as the finger
        // stays down.
        pushAnim.setFillAfter(true);
        pushAnim.setDuration(100);
        releaseAnim = new ScaleAnimation(mScale,1.0f, mScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnim.setDuration(100);
    }

    /**
     * Other actions, such as moves, leave the current animation alone. Clearing first cuts off a
     * half-finished animation so the new one starts from its own start scale.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(MotionEvent.ACTION_DOWN == event.getAction()){
            clearAnimation();
            startAnimation(pushAnim);

        }else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
            clearAnimation();
            startAnimation(releaseAnim);
        }
        // Returning the superclass result keeps normal press, click and focus behaviour.
        return super.onTouchEvent(event);
    }

}
