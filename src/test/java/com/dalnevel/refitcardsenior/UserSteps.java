package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnevel.devices.BleP1Device;
import com.dalnevel.devices.SyntheticEcg;

/** What the user does around the measurements, on top of AppHost. */
final class UserSteps {

    private UserSteps() {
    }

    /** A started app past the first-use popups, with an SHC-P1 sensor on the user's chest. */
    static AppHost startedWithSensor() throws Exception {
        AppHost host = new AppHost();
        host.start();
        host.confirmWarningAndCloseTutorial();
        new BleP1Device("00:11:22:33:44:55", "SHC-P1 test", SyntheticEcg.make(72, 2000)).switchOn(host.app);
        return host;
    }

    /** Opens a measuring page, waits for its Start button and measures until the app saves. */
    static void measureOn(AppHost host, int tab) throws Exception {
        host.tapTab(tab);
        assertTrue("Start shown", AppHost.runUntil(() -> startShown(host), 20000));
        // A generous budget: on a busy machine the app's parser thread lags the looper.
        assertTrue("run ended", host.pressStartAndWait(180000));
    }

    /**
     * Opens the records page and waits, as the user looks at it, until the list is loaded and
     * each row's ECG strip has been read (the rows read the database on threads of their own).
     */
    static ListView openRecords(AppHost host) throws InterruptedException {
        host.tapTab(6);
        ListView list = (ListView) host.main.findViewById(R.id.listRecords);
        View none = host.main.findViewById(R.id.tvNorecords);
        assertTrue("records loaded", AppHost.runUntil(
                () -> none.getVisibility() == View.VISIBLE || list.getChildCount() > 0, 5000));
        AppHost.idle(100);
        AppHost.joinThreadsRunning("RecordItemAdpater");
        AppHost.idle(100);
        return list;
    }

    static boolean startShown(AppHost host) {
        return host.main.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root showing exactly this text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static DialogFragment dialog(AppHost host, String tag) {
        DialogFragment d = (DialogFragment) host.main.getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /** Presses a finger on a list row until the long press fires, then lifts it. */
    static void longPress(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(500);
    }

    /** Taps a list row. */
    static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.idle(50);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(1000);
    }

    static void pressBack(AppHost host) {
        host.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(1000);
    }
}
