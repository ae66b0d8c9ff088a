package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnevel.devices.BleP1Device;
import com.dalnevel.devices.SyntheticEcg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: {@code mvn -q test -Dtest=AppLauncher} (its name matches none of surefire's default
 * includes, so {@code mvn test} leaves it out). It does the host's and the hardware's part only:
 * AppHost (permissions, NFC and BLE, the BLE service, the SD card), an SHC-P1 sensor switched on
 * so that Start would find it, the launcher activity from the manifest, the splash's hand-over.
 * Then it leaves MainActivity running as it is, popups open: confirming them, the tabs and Start
 * are the user's part. It saves what the screen shows as PNGs under target/screens/ and prints
 * the view tree and whether the log holds any exception.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Stack traces the app prints itself (e.printStackTrace) go to stderr, not to the log.
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new TeeOutputStream(err, stderr), true));
        AppHost host = new AppHost();
        MainActivity main = host.start();
        new BleP1Device("00:11:22:33:44:55", "SHC-P1 0001", SyntheticEcg.make(72, 2000)).switchOn(host.app);
        AppHost.idle(100);

        System.setErr(err);

        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        System.out.println("== Main screen: " + main.getClass().getSimpleName()
                + ", page id " + main.getCurrentFragmentID());
        View decor = main.getWindow().getDecorView();
        printTree(decor, "");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        int tabsInView = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getGlobalVisibleRect(new Rect())) tabsInView++;
        }
        System.out.println("== Tabs: " + tabs.getChildCount() + " (" + tabsInView + " in view, the strip scrolls; all in tabs.png)");
        save(draw(decor), new File(dir, "main.png"));
        // The whole tab row, the part the strip scrolls out of sight included.
        save(draw(tabs), new File(dir, "tabs.png"));
        // What the user sees: the main window with the open popups over it, centred as they are.
        Bitmap screen = draw(decor);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Open popup: " + f.getTag());
                View window = dialog.getWindow().getDecorView();
                printTree(window, "");
                Bitmap popup = draw(window);
                save(popup, new File(dir, "popup-" + f.getTag() + ".png"));
                new Canvas(screen).drawBitmap(popup, (screen.getWidth() - popup.getWidth()) / 2f,
                        (screen.getHeight() - popup.getHeight()) / 2f, null);
            }
        }
        save(screen, new File(dir, "screen.png"));

        List<ShadowLog.LogItem> exceptions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable != null || (item.msg != null && item.msg.contains("Exception"))) {
                exceptions.add(item);
            }
        }
        System.out.println("== Exceptions in the log: " + (exceptions.isEmpty() ? "none" : exceptions.size()));
        for (ShadowLog.LogItem item : exceptions) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : "\n" + Log.getStackTraceString(item.throwable)));
        }
        List<String> printed = new ArrayList<>();
        for (String line : stderr.toString().split("\n")) {
            if (line.matches("(Caused by: )?[\\w.$]+(Exception|Error)\\b.*")) printed.add(line);
        }
        System.out.println("== Exceptions printed to stderr: " + (printed.isEmpty() ? "none" : printed.size()));
        for (String line : printed) {
            System.out.println(line);
        }
        System.out.println("== Screenshots in " + dir);
        assertTrue("exceptions in the log", exceptions.isEmpty() && printed.isEmpty());
    }

    /** One line per view on screen: class, id name, text, size in pixels. */
    private static void printTree(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static final class TeeOutputStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeOutputStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
