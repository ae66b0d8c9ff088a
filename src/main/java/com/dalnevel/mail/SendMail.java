package com.dalnevel.mail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands a mail with file attachments to whatever mail app the user picks. Nothing is sent by the
 * app itself.
 */
public class SendMail {
    private static final String TAG = SendMail.class.getSimpleName();

    private static SendMail instance = null;

    public static SendMail getInstance() {
        if (instance == null)
            instance = new SendMail();

        return instance;
    }

    private SendMail() {

    }

    /**
     * Every path becomes one attachment; null entries are skipped. The chooser is started from
     * activity, so this must run on the UI thread.
     */
    public void sendMail(Activity activity, String toAddress, String[] attachmentPaths) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // message/rfc822 limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { toAddress });

        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (attachmentPaths != null) {
            for (String path : attachmentPaths) {
                if (path != null) {
                    uris.add(Uri.fromFile(new File(path)));
                }
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        activity.startActivity(Intent.createChooser(intent, "Send mail"));
    }
}
