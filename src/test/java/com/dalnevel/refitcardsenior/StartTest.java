/*
 * Three Robolectric tests drive the app's start-up from the launcher activity. The first covers
 * the timed hand-over from the splash to MainActivity, then the first-use warning and, once it is
 * confirmed, the tutorial. The second shows that the tutorial returns on each new start until its
 * "don't show again" box is ticked, and that this choice carries over to a fresh AppHost. The
 * third shows that refusing a requested permission ends the splash with a toast and no hand-over.
 * Each test builds its activities through AppHost, and `popup` finds the dialogs by their fragment
 * tags.
 */
package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;

import com.dalnevel.refitcardsenior.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverThenFirstUseShowsTheWarningAndAfterItTheTutorial() throws Exception {
        AppHost host = new AppHost();
        Activity splash = launch(host);
        // The 2900 ms plus 200 ms split brackets the splash delay: nothing has started at 2.9 s,
        // but MainActivity has been started by 3.1 s.
        AppHost.idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // After 3.1 s the delayed popup is up, but only the warning is shown; the tutorial is not
        // yet added.
        AppHost.idle(3100);
        DialogFragment warning = popup(main, "WarnningPopup");
        assertTrue(warning.getDialog().isShowing());
        assertNull(popup(main, "HowToUse"));

        // Confirming the warning dismisses it, and within 500 ms the tutorial follows and the
        // first-use flag in AppSettings is cleared.
        warning.getDialog().findViewById(R.id.ConfirmLayout).performClick();
        AppHost.idle(500);
        assertNull(popup(main, "WarnningPopup"));
        assertTrue(popup(main, "HowToUse").getDialog().isShowing());
        assertFalse(AppSettings.getInstance().getFirstUse());
    }

    @Test
    public void laterStartsShowTheTutorialUntilDontShowAgainIsTicked() throws Exception {
        AppHost first = new AppHost();
        first.start();
        first.confirmWarningAndCloseTutorial();
        // The first run cleared first-use, so the second AppHost starts with the tutorial alone
        // and no warning.
        first.controller.pause().stop().destroy();

        AppHost second = new AppHost();
        MainActivity main = second.start();
        assertNull(popup(main, "WarnningPopup"));
        DialogFragment tutorial = popup(main, "HowToUse");
        assertTrue(tutorial.getDialog().isShowing());
        // Ticking the checkbox closes the tutorial, and the third start below shows that neither
        // popup appears afterwards.
        tutorial.getDialog().findViewById(R.id.cb_howToUseNextShow).performClick();
        AppHost.idle(500);
        assertNull(popup(main, "HowToUse"));
        second.controller.pause().stop().destroy();

        main = new AppHost().start();
        assertNull(popup(main, "WarnningPopup"));
        assertNull(popup(main, "HowToUse"));
    }

    @Test
    public void refusedPermissionsEndTheSplashWithAToast() throws Exception {
        AppHost host = new AppHost();
        // Both permissions are denied in advance, so the splash has to ask for them; the request
        // holds exactly these 2.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = launch(host);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // The system's permission dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

        // The user refuses location there.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Idling past the usual 3 s hand-over shows that a finished splash never starts
        // MainActivity.
        AppHost.idle(3100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Resolves the launcher activity from the package's launch intent instead of naming a class,
     * so the test follows whatever the manifest marks as launcher. It fails the assertion if there
     * is no launch intent, and throws if the class cannot be loaded.
     */
    private static Activity launch(AppHost host) throws ClassNotFoundException {
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Gives null when no fragment with this tag is added; a non-null result may still be a
     * dismissed dialog, so callers check isShowing.
     */
    private static DialogFragment popup(MainActivity main, String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
