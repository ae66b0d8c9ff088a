package com.dalnevel.refitcardsenior;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.dalnevel.bluetoothlibrary.v2.ble.BleService;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's and the hardware's part of a start, and nothing more: permissions, NFC and BLE
 * features, the BLE service binding, the launcher activity from the manifest, the splash's 3 s.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    public AppHost() {
        // Singletons outlive a test in Robolectric's class loader: start each run as a new process.
        clearStatic(DatabaseManager.class, "instance");
        clearStatic(AppSettings.class, "instance");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The speaker: every sound the app plays is a short clip to Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));
    }

    /** Launches the launcher activity as the home screen would and lets the splash hand over. */
    public MainActivity start() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(3100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        idle(3100);
        return main;
    }

    /** The user's part of a first start: confirms the warning and closes the tutorial with Back. */
    public void confirmWarningAndCloseTutorial() {
        DialogFragment warning = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarnningPopup");
        warning.getDialog().findViewById(R.id.ConfirmLayout).performClick();
        idle(500);
        DialogFragment tutorial = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HowToUse");
        tutorial.getDialog().onBackPressed();
        idle(1000);
    }

    /** Taps the tab of a page, as the user does. */
    public void tapTab(int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        idle(1000);
    }

    /**
     * Presses Start on the current page and lets the run go until the app has stopped it, as the
     * user waits; then gives the app's background save a moment of real time.
     */
    public boolean pressStartAndWait(long maxMillis) throws InterruptedException {
        main.findViewById(R.id.btnStart).performClick();
        boolean started = runUntil(main::getIssMeasuring, 5000);
        boolean ended = started && runUntil(() -> !main.getIssMeasuring(), maxMillis);
        // Over BLE the parser thread clears the flag, stops the device, then posts the end.
        Thread.sleep(500);
        idle(1000);
        joinBackgroundSave();
        idle(3000);
        return ended;
    }

    /** The heart-rate page saves on a thread of its own: wait for it as the user would. */
    public static void joinBackgroundSave() throws InterruptedException {
        joinThreadsRunning("MainActivity.saveMeasurementRecord");
    }

    /** Waits for the app's threads that are running code whose "Class.method" contains the text. */
    public static void joinThreadsRunning(String code) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if ((frame.getClassName() + "." + frame.getMethodName()).contains(code)) {
                    t.join(30000);
                    break;
                }
            }
        }
    }

    /**
     * Lets time pass in 25 ms steps of the main looper (the devices send 5 samples a step) with a
     * little real time for the app's parser threads, until done holds or the looper time runs out.
     */
    public static boolean runUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        for (long t = 0; t < maxMillis; t += 25) {
            if (done.getAsBoolean()) return true;
            idle(25);
            Thread.sleep(1);
        }
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void clearStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
