/*
 * Shows a confirmation dialog with a caller-supplied message and reports a confirmation through a
 * listener. Callers set the message with setMent and the listener with setOnDismissListener before
 * the dialog is created, because onCreateDialog reads both while building the view. Tapping the
 * confirm area calls the listener with true and dismisses; cancel or a touch outside only
 * dismisses.
 */
package com.dalnevel.refitcardsenior.popup;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.R;
import com.dalnevel.uitools.StaticTypeface;

public class YesNoPopup extends DialogFragment {

    private String mMent = "";
    /**
     * Must be set before the confirm area is tapped, because the confirm handler calls it
     * directly.
     */
    private OnDismissListener mDismissLitener = null;

    public interface OnDismissListener {
        void OnDeleteConfirm(boolean delete);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mDismissLitener = onDismissListener;
    }

    public void setMent(String ment) {
        this.mMent = ment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Window features have to be requested before setContentView, so this call stays ahead of
        // the layout line.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag leaves the screen behind the popup at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.yesno_popup);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own shapes are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));
        TextView tvMent = (TextView) dialog.findViewById(R.id.tvMent);
        tvMent.setText(mMent);

        dialog.findViewById(R.id.ConfirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismissLitener.OnDeleteConfirm(true);
                dismiss();
            }
        });

        dialog.findViewById(R.id.CancelLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
