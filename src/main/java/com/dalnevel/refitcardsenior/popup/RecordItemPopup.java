/*
 * Shows an action dialog for one measurement record. From it the user can share a capture of the
 * record's result view, mail that capture together with a CSV of the raw samples, or delete the
 * record after confirming. presetRecord supplies the record and view that onClick reads, and
 * presetLocation supplies the height at which the dialog is placed; both need to be called before
 * the dialog is shown. Each export builds a file-name prefix from the profile and the record's
 * save time, then writes a watermarked JPEG and, for mail only, the CSV under the app path. Every
 * click closes this dialog. OnDeleteComplete receives the record index only after a confirmed
 * delete that succeeds.
 */
package com.dalnevel.refitcardsenior.popup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalnevel.chart.Entry;
import com.dalnevel.mail.SendMail;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.StaticTypeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class RecordItemPopup extends DialogFragment implements View.OnClickListener {
    public interface OnDismissListener {
        /**
         * Called with the deleted record's index after the database delete succeeds.
         */
        void OnDeleteComplete(int id);
    }

    private OnDismissListener mListener = null;
    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    /**
     * Filled by presetLocation; only y is used when placing the window.
     */
    private Point mDaillogLocation = new Point();
    private DatabaseManager.MeasureRecord mRecord = null;
    private View mResultView = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Clears the dimming that dialogs normally apply behind themselves.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.recorditem_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(true);

        // The offset is half of 50 dp rounded to pixels. At density 2.0 that gives round(100) =
        // 100, halved to 50 px; at density 1.5 it gives 75, halved to 37.5 and cast to 37.
        float density = getActivity().getResources().getDisplayMetrics().density;
        float offset = (float) Math.round(50.0f * density);
        offset *= 0.5f;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = mDaillogLocation.y + (int)offset;

        dialog.getWindow().setAttributes(params);

        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

        ViewGroup layout = (ViewGroup)dialog.findViewById(R.id.MainLayout);
        // Each direct child must be a ViewGroup for the cast; any row with at least one child
        // becomes clickable.
        for( int i=0; i<layout.getChildCount(); i++) {
            ViewGroup l = (ViewGroup)layout.getChildAt(i);
            if( l.getChildCount() > 0 ) {
                layout.getChildAt(i).setOnClickListener(this);
            }
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.MomentLayout:
                shareMoment(mResultView, mRecord);
                break;
            case R.id.WechatLayout:
                shareWeChat(mResultView, mRecord);
                break;
            case R.id.SendMailLayout:
                // Mail is the only action that checks for a missing record or view before running.
                if (mRecord != null && mResultView != null) {
                    sendMail(mResultView, mRecord);
                }
                break;
            case R.id.ShareLayout:
                share(mResultView, mRecord);
                break;
            case R.id.DeleteLayout:
                // The confirmation popup's callback deletes the record and notifies mListener only
                // when the user confirms and deleteRecord returns true.
                if (mRecord != null) {
                    YesNoPopup popup = new YesNoPopup();
                    popup.setMent(getString(R.string.delete_record));
                    popup.setOnDismissListener(
                            new YesNoPopup.OnDismissListener() {
                                @Override
                                public void OnDeleteConfirm(boolean isConfirm) {
                                    if (isConfirm) {
                                        if (deleteRecord()) {
                                            if (mListener != null) {
                                                mListener.OnDeleteComplete(mRecord.index);
                                            }
                                        }
                                    }
                                }
                            }
                    );
                    popup.show(getFragmentManager(), "Delete Confirm Popup");
                }
                break;
        }

        // Runs after every click, including delete, so the confirmation popup stays up after this
        // dialog has closed.
        dismiss();
    }

    public void presetLocation(int x, int y) {
        mDaillogLocation.x = x;
        mDaillogLocation.y = y;
    }

    public void presetRecord(DatabaseManager.MeasureRecord record, View v) {
        mRecord = record;
        mResultView = v;
    }

    /**
     * Deletes by mRecord.index through the DatabaseManager instance and returns its result;
     * mRecord must be set.
     */
    public boolean deleteRecord() {
        DatabaseManager dbm = DatabaseManager.getInstance(getActivity());

        return dbm.deleteRecord(mRecord.index);
    }

    /**
     * Paints the view background white, takes its drawing-cache bitmap and stamps the watermark
     * into it. It then writes the bitmap as a JPEG at quality 100 to the app path plus prefix plus
     * "capture.jpg". An I/O failure is only printed, and the path is still returned.
     */
    private String createCaptureImage(View view, String prefix) {
        view.setBackgroundColor(Color.WHITE);
        view.buildDrawingCache();

        Bitmap captureView = view.getDrawingCache();
        drawMarking(captureView);

        String filePath = DatabaseManager.getAppPath() + prefix + "capture.jpg";

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    private String createRawdataFile(DatabaseManager.MeasureRecord record, String prefix) {
        String filePath = DatabaseManager.getAppPath() + prefix + "ecg.csv";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);

            for (Entry entry : record.raw) {
                // Each sample becomes one line, with x divided by 200 to three decimals and y with
                // none. For example, an entry of (400, 512.4) becomes "2.000, 512".
                fos.write(String.format(Locale.US, "%.03f, %.0f\n", entry.x / 200f, entry.y).getBytes());
            }
        } catch(IOException e)
        {e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    private String createPrefixname(DatabaseManager.MeasureRecord record) {
        String prefix = AppSettings.getInstance().getProfile();
        // Replaces dots, colons and spaces in the save time with dashes, so "a.b c:d" becomes
        // "a-b-c-d". The prefix is then profile + "-" + that + "-".
        String prefixTime = record.saveTime.replace('.', '-').replace(':', '-').replace(' ', '-');
        prefix = prefix + "-" + prefixTime + "-";

        return prefix;
    }

    private void share(View view, DatabaseManager.MeasureRecord record) {
        String prefix = createPrefixname(record);
        String imgfilepath = createCaptureImage(view, prefix);
        File file = new File(imgfilepath);
        // A file Uri pointing to the freshly written capture is passed as the share stream.
        Uri mSaveImageUri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM,mSaveImageUri);
        startActivity(Intent.createChooser(intent, "Choose"));
    }

    private void sendMail(View view, DatabaseManager.MeasureRecord record) {
        String prefix = createPrefixname(record);
        String[] filepath = new String[2];
        // The capture is listed first and the CSV second; both go to SendMail with a fixed
        // recipient address.
        filepath[0] = createCaptureImage(view, prefix);
        filepath[1] = createRawdataFile(record, prefix);

        SendMail.getInstance().sendMail(getActivity(), "hello@examplesoft.example", filepath );
    }

    private void drawMarking(Bitmap bitmap){
        Canvas canvas = new Canvas(bitmap);

        Paint paiter = new Paint();
        paiter.setAntiAlias(true);
        // Draws the web address in 40 px text, right-aligned, with its right edge at 95% of the
        // width and its baseline at 15% of the height. On a 1000 by 600 bitmap that is x = 950, y
        // = 90.
        paiter.setColor(getResources().getColor(R.color.black_20));
        paiter.setTextSize(40);
        paiter.setTextAlign(Paint.Align.RIGHT);
        paiter.setTypeface(StaticTypeface.getInstance(getActivity()).getFont(1));
        canvas.drawText("www.examplesoft.example", (int)(canvas.getWidth() * 0.95), (int)(canvas.getHeight() * 0.15), paiter);
    }

    public void shareWeChat(View view, DatabaseManager.MeasureRecord record) {
        String prefix = createPrefixname(record);
        String imagePath = createCaptureImage(view, prefix);
        // Decodes the saved JPEG back into a bitmap and hands it to AppSettings for sending.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        AppSettings.getInstance().shareWeChat(bmp);
    }

    public void shareMoment(View view, DatabaseManager.MeasureRecord record) {
        String prefix = createPrefixname(record);
        String imagePath = createCaptureImage(view, prefix);
        // Works the same way as shareWeChat but hands the bitmap to shareMoment.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        AppSettings.getInstance().shareMoment(bmp);
    }
}
