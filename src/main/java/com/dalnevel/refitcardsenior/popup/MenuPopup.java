/*
 * Shows a full-screen, untitled menu dialog anchored top right on a transparent background. Its
 * rows open the tutorial, toggle sound, open a support page, share a store link or open a store
 * search. onCreateDialog attaches onClick to each row that has more than one child and paints the
 * sound row from the stored setting; onClick dispatches on the id of the clicked row. Both onClick
 * (for help) and onDismiss cast getActivity() to MainActivity, so this popup must be hosted by
 * that activity.
 */
package com.dalnevel.refitcardsenior.popup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.StaticTypeface;

import java.io.File;

public class MenuPopup extends DialogFragment implements View.OnClickListener {
    /**
     * The sound row is kept so that onClick can repaint its label (child 1) and icon (child 2)
     * after a toggle.
     */
    private ViewGroup mSoundLayout = null;

    public interface OnDismissListener {
        void OnDismiss(String mail, int year, String job);
    }

    private OnDismissListener mListener = null;
    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // requestFeature has to come before setContentView; Android rejects window features
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);

        dialog.setContentView(R.layout.menu_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

        ViewGroup layout = (ViewGroup)dialog.findViewById(R.id.MainLayout);
        // Each direct child of MainLayout must be a ViewGroup or the cast throws; only rows with
        // two or more children become clickable.
        for( int i=0; i<layout.getChildCount(); i++) {
            ViewGroup l = (ViewGroup)layout.getChildAt(i);
            if(l.getChildCount() > 1) {
                layout.getChildAt(i).setOnClickListener(this);
            }
        }

        // The sound row shows the stored state when the menu opens: "ON" with the volume-on icon,
        // otherwise "OFF" with the volume-off icon.
        boolean isActtiveSound = AppSettings.getInstance().getActiveSound();
        mSoundLayout = (ViewGroup)dialog.findViewById(R.id.SoundSetLayout);

        if(isActtiveSound) {
            TextView text = (TextView)mSoundLayout.getChildAt(1);
            text.setText("ON");
            ImageView image = (ImageView)mSoundLayout.getChildAt(2);
            image.setImageResource(R.drawable.icon_volume_on);
        } else {
            TextView text = (TextView)mSoundLayout.getChildAt(1);
            text.setText("OFF");
            ImageView image = (ImageView)mSoundLayout.getChildAt(2);
            image.setImageResource(R.drawable.icon_volume_off);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Rows are identified by layout id; a click on any other view does nothing.
        switch(v.getId()) {
            case R.id.HelpLayout:

                ((MainActivity)getActivity()).showTutorial(true);
                break;
            case R.id.SoundSetLayout:
                // Flips the stored value first and then repaints from the new value, so the row
                // always matches the saved setting.
                boolean isActiveSound = !AppSettings.getInstance().getActiveSound();
                AppSettings.getInstance().setActiveSound(isActiveSound);

                if(isActiveSound) {
                    TextView text = (TextView)mSoundLayout.getChildAt(1);
                    text.setText("ON");
                    ImageView image = (ImageView)mSoundLayout.getChildAt(2);
                    image.setImageResource(R.drawable.icon_volume_on);
                } else {
                    TextView text = (TextView)mSoundLayout.getChildAt(1);
                    text.setText("OFF");
                    ImageView image = (ImageView)mSoundLayout.getChildAt(2);
                    image.setImageResource(R.drawable.icon_volume_off);
                }
                break;
            case R.id.SupportLayout:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.examplesoft.example/en/?r=en&c=45/63")));
                break;
            case R.id.ShareLayout:
                shareWeApp();
                break;
            case R.id.WeAppsLayout:
                // Tries the store app's market scheme first; if no activity can handle it, falls
                // back to the store's web search.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExampleSoft")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=ExampleSoft")));
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The NFC re-enable call runs after the base dismissal, on every dismissal of this menu.
        super.onDismiss(dialog);

        ((MainActivity)getActivity()).nfcEnable();
    }

    /**
     * Sends the store search link as plain text with a subject, through a chooser titled "Share".
     */
    private void shareWeApp() {
        Intent sendIntent = new Intent();
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ExampleSoft Apps");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/search?q=ExampleSoft" );
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Builds a file Uri for a fixed image name under the public DCIM "Download" folder and offers
     * it as a JPEG stream through a chooser.
     */
    private void share() {
        File dirName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Download");
        String sfile = "abc.jpg";
        File file = new File(dirName,sfile);
        Uri mSaveImageUri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM,mSaveImageUri);
        startActivity(Intent.createChooser(intent, "Choose"));
    }
}
