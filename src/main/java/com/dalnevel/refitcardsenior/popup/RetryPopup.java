package com.dalnevel.refitcardsenior.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.uitools.StaticTypeface;

/**
 * Shown after a failed or cancelled measurement. It asks the user to try again; closing it in any
 * way turns NFC reading back on.
 */
public class RetryPopup extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must stay before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.popup_retry);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

        dialog.findViewById(R.id.ConfirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After a cancelled NFC read the tag is ignored until nfcEnable, so the next card can be
        // read only once this popup is gone.
        super.onDismiss(dialog);

        if (getActivity() != null) {
            ((MainActivity)getActivity()).nfcEnable();
        }
    }
}
