/*
 * Shows a full-screen progress dialog for finding and connecting to a device; touching outside it
 * does not close it. The caller moves it along with stepOne, stepTwo, stepThree or fail. Each of
 * these sets the public state field and rewrites the two message lines, the loading indicators and
 * the completion icons. updateDevice shows a found device name only while the state is ONE. A
 * 25-second timer calls fail unless the dialog has been dismissed by then, and stepThree and fail
 * each close the dialog 3 seconds after they run.
 */
package com.dalnevel.refitcardsenior.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.R;
import com.dalnevel.uitools.StaticTypeface;
import com.wang.avi.AVLoadingIndicatorView;

public class SearchPopup extends DialogFragment {
    public enum STEP {
        ONE,
        TWO,
        THREE,
        FAIL
    };

    /**
     * Set in onCreateDialog and cleared in onDismiss; the timeout reads it so that fail does not
     * run on a closed dialog.
     */
    private boolean isAlive =false;
    /**
     * Created with the fragment, so it posts to the looper of the constructing thread; a single
     * instance lets onDismiss cancel the pending timeout.
     */
    private final Handler mTimeoutHandler = new Handler();
    private DialogInterface.OnDismissListener mDismissListener = null;

    /**
     * Public so callers can see which step the dialog reached, including FAIL after a timeout.
     */
    public STEP state = STEP.ONE;
    /**
     * Set by stepTwo and read by stepThree; it stays empty if stepThree runs without a prior
     * stepTwo.
     */
    public String mConnectDeviceName = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.search_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside stays disabled until fail turns it on.
        dialog.setCanceledOnTouchOutside(false);

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

        // The dialog is passed in directly because getDialog() does not yet return it while
        // onCreateDialog is running.
        stepOne(dialog);

        // The confirm row closes the dialog at any step.
        dialog.findViewById(R.id.ConfirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // After 25 seconds, fail() runs only if isAlive is true at that moment. A timer left from
        // an earlier showing is dropped first.
        isAlive = true;
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isAlive) {
                        fail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 25000 );


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isAlive = false;
        // Removes the pending timeout. The 3-second closers in stepThree and fail use their own
        // handlers and are not removed here.
        mTimeoutHandler.removeCallbacksAndMessages(null);

        if( mDismissListener != null ) {
            // The listener receives null instead of a dialog reference.
            mDismissListener.onDismiss(null);
        }
    }

    public void stepOne(Dialog dialog) {
        state = STEP.ONE;
        dialog.findViewById(R.id.ivComplete_1).setVisibility(View.INVISIBLE);
        ((AVLoadingIndicatorView)dialog.findViewById(R.id.loadingIndicator_1)).show();
        ((TextView)dialog.findViewById(R.id.tvMent1)).setText(getString(R.string.deviceSearching));

        dialog.findViewById(R.id.loadingIndicator_2).setVisibility(View.GONE);
        dialog.findViewById(R.id.ivComplete_2).setVisibility(View.INVISIBLE);

        ((TextView)dialog.findViewById(R.id.tvMent2)).setText("");
    }

    /**
     * Dereferences getDialog() without a check, so this must be called only while the dialog is
     * showing; the same holds for stepThree and updateDevice.
     */
    public void stepTwo(String connectingDeviceName) {
        state = STEP.TWO;

        mConnectDeviceName = connectingDeviceName;
        ((TextView)getDialog().findViewById(R.id.tvMent1)).setText(connectingDeviceName);
        ((TextView)getDialog().findViewById(R.id.tvMent2)).setText(getString(R.string.deviceConnecting));
        getDialog().findViewById(R.id.loadingIndicator_2).setVisibility(View.GONE);
    }

    public void stepThree() {
        state = STEP.THREE;

        ((TextView)getDialog().findViewById(R.id.tvMent1)).setText( mConnectDeviceName + "\r\n" + getString(R.string.deviceConnected));
        ((TextView)getDialog().findViewById(R.id.tvMent2)).setText(getString(R.string.measure_start));
        ((AVLoadingIndicatorView)getDialog().findViewById(R.id.loadingIndicator_1)).smoothToHide();
        getDialog().findViewById(R.id.ivComplete_1).setVisibility(View.VISIBLE);

        // Closes the dialog 3 seconds after connecting, if it still exists; that dismissal runs
        // onDismiss and reaches the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }, 3000);
    }

    public void fail()
    {
        state = STEP.FAIL;

        // When the dialog is already gone, only the state changes to FAIL.
        if(getDialog() != null) {
            getDialog().findViewById(R.id.ivComplete_1).setVisibility(View.VISIBLE);
            ((AVLoadingIndicatorView) getDialog().findViewById(R.id.loadingIndicator_1)).smoothToHide();
            getDialog().findViewById(R.id.loadingIndicator_1).setVisibility(View.GONE);
            ((TextView) getDialog().findViewById(R.id.tvMent1)).setText(getString(R.string.deviceSearchingFail));

            getDialog().findViewById(R.id.loadingIndicator_2).setVisibility(View.GONE);
            getDialog().findViewById(R.id.ivComplete_2).setVisibility(View.INVISIBLE);
            ((TextView) getDialog().findViewById(R.id.tvMent2)).setText(getString(R.string.deviceTurnOn));

            // After a failure the user can close the dialog by touching outside it, before the
            // automatic 3-second close.
            getDialog().setCanceledOnTouchOutside(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            }, 3000);
        }
    }

    public void updateDevice(String deviceName) {
        // Names reported after step ONE are ignored, so a found name never overwrites the
        // connecting or connected text.
        if(state == STEP.ONE) {
            ((TextView)getDialog().findViewById(R.id.tvMent2)).setText(deviceName);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }
}
