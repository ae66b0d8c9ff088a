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
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.StaticTypeface;

/**
 * First-use warning, shown by MainActivity.showSplash while AppSettings.getFirstUse() is true.
 * Closing it is the only place that clears the first-use flag, and it then continues the way
 * showSplash does for later starts: the tutorial, then NFC on.
 */
public class WarningPopup extends DialogFragment {

    // The button and the back key can both end up here, so the first-use step runs only once.
    private boolean mIsConfirmed = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must stay before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.popup_warning);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The warning is closed only with its button or the back key.
        dialog.setCanceledOnTouchOutside(false);

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

        dialog.findViewById(R.id.ConfirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirm();
            }
        });
        return dialog;
    }

    /**
     * The back key counts as reading the warning, like the button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        confirm();
    }

    /**
     * Not done in onDismiss, which also runs when the activity is destroyed with the popup still
     * open; the warning must then show again at the next start.
     */
    private void confirm() {
        if (mIsConfirmed || getActivity() == null) return;
        mIsConfirmed = true;

        AppSettings.getInstance().setFirstUse(false);
        MainActivity activity = (MainActivity)getActivity();
        // showTutorial shows another dialog, which throws once the activity state is saved; NFC is
        // turned on in any case.
        try {
            activity.showTutorial(false);
        } catch (IllegalStateException e) {}
        activity.nfcEnable();
    }
}
